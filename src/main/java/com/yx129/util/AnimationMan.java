/*
 * Caches the four slide-in and slide-out animations, keyed by resource id. initAnimations must run
 * before getAnim, which returns null for any id not loaded.
 */
package com.yx129.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.yx129.R;

/**
 * 引导页翻页动画
 */
public final class AnimationMan {

	private static SparseArray<Animation> anims = new SparseArray<Animation>();

	public static void initAnimations(Context context) {
		int[] ids = { R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out };
		for (int id : ids) {
			// Calling initAnimations again replaces each cached animation with a newly loaded one.
			anims.put(id, AnimationUtils.loadAnimation(context, id));
		}
	}

	public static Animation getAnim(int id) {
		return anims.get(id);
	}
}
