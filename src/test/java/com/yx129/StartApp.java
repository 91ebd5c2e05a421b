/*
 * Finds the launcher activity by resolving a MAIN/LAUNCHER intent for the app's package, then
 * advances the main looper 2.1 seconds so its delayed hand-off has asked for the next screen. It
 * then builds that requested activity and reads its decor view. HospitalSite runs from its JSON
 * configuration for the whole method and is stopped at the end of a normal run.
 */
package com.yx129;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hospital.HospitalSite;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: Robolectric, the app's host, starts the site stand-in, the application
 * and the launcher activity from the manifest, runs past the welcome delay, then prints the screen
 * the app landed on and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		HospitalSite.start(new File("stubs/site/site.json"));
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup();
		// 2100 ms goes past the two-second welcome delay, the same 1900 + 200 that StartTest's
		// launch uses.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Robolectric records a started activity without creating it, so the next screen is built
		// by hand from the intent's component class.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("The app landed on " + screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		// The bitmap takes the decor view's laid-out size in ARGB_8888, and the quality value is
		// ignored for PNG, which is lossless.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/screen.png");
		HospitalSite.stop();
	}

	/**
	 * Walks the view tree depth-first and prints each shown TextView, which includes buttons and
	 * edit texts since they extend TextView. Children of a hidden group are still visited, but
	 * isShown is false for them, so nothing under it is printed.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
