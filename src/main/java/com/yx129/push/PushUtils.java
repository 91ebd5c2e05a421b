/*
 * Keeps whether push binding has been done as a boolean in the default shared preferences. It also
 * reads string meta-data from the application element of the manifest.
 */
package com.yx129.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * 百度推送的绑定标记与api_key
 */
public class PushUtils {

	public static final String TAG = "PushUtils";
	private static final String BIND_FLAG = "bind_flag";

	public static boolean hasBind(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// false until setBind has stored a value.
		return sp.getBoolean(BIND_FLAG, false);
	}

	public static void setBind(Context context, boolean flag) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes to storage synchronously before returning.
		sp.edit().putBoolean(BIND_FLAG, flag).commit();
	}

	/** 读取AndroidManifest.xml中application的meta-data */
	public static String getMetaValue(Context context, String metaKey) {
		// Stays null when the package isn't found, the application has no meta-data or the key is
		// absent.
		String apiKey = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (null != metaData) {
				// Bundle.getString gives null for a value of another type, such as meta-data that
				// the manifest parses as a number.
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return apiKey;
	}
}
