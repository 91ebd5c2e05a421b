package com.yx129;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.yx129.activity.LoginActivity;
import com.yx129.activity.MainActivity;
import com.yx129.bean.UserManager;
import com.yx129.bean.YxAppCfg;
import com.yx129.context.YxApplication;

import hospital.HospitalSite;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app as Robolectric hosts it, with the hospital site stand-in on port 80. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String PATIENT = "13800000001";
	protected static final String DOCTOR = "13900000002";
	protected static final String HOST = "http://m.minisite-host.example/api/minisite/";

	protected HospitalSite site;
	protected YxApplication app;
	protected YxAppCfg cfg;

	@Before
	public void startSite() throws Exception {
		// Each test starts the site from the data file, so changes made by one test do not reach
		// the next.
		site = HospitalSite.start(new File("stubs/site/site.json"));
		app = (YxApplication) RuntimeEnvironment.getApplication();
		cfg = new YxAppCfg();
		// loginUser is static and would otherwise carry over from the previous test.
		UserManager.setLoginUserInfo(null);
	}

	/** Starts the site afresh on a copy of its data file with one setting changed. */
	protected void siteWith(String setting, String changed) throws Exception {
		File data = File.createTempFile("site", ".json");
		String json = new String(Files.readAllBytes(new File("stubs/site/site.json").toPath()), StandardCharsets.UTF_8);
		// A plain text replace, so the setting must appear verbatim in the file. Every occurrence
		// is changed.
		Files.write(data.toPath(), json.replace(setting, changed).getBytes(StandardCharsets.UTF_8));
		site = HospitalSite.start(data);
	}

	/** Runs the main looper, where the site's answers arrive, until the condition holds. */
	protected static void idleUntil(BooleanSupplier done) {
		// Gives up after 15 s. Each pass runs the main looper and then sleeps 20 ms so the network
		// threads can deliver.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static WebView web(MainActivity main) {
		return main.findViewById(R.id.web_main_web);
	}

	/** The bridge the home screen hands its pages. */
	protected static MainActivity.JsInterface js(MainActivity main) {
		// The name must match the one the home screen registers its bridge under.
		return (MainActivity.JsInterface) shadowOf(web(main)).getJavascriptInterface("partner4java");
	}

	/** Calls the page's bridge as the WebView does, on a thread of its own, then runs what the call posted. */
	protected static void fromPage(Runnable call) {
		// A page's bridge calls come on a thread other than the main thread. join waits for the
		// call, then idle runs whatever it posted.
		Thread bridge = new Thread(call);
		bridge.start();
		try {
			bridge.join();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the app to start an activity of that class, and starts it as Android would. */
	protected <T extends Activity> T next(Class<T> type) {
		Intent[] started = new Intent[1];
		idleUntil(() -> {
			// Started intents of other classes are taken and dropped while waiting.
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
				started[0] = intent;
			}
			return started[0] != null;
		});
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		// performClick returns false when no listener is set, so an unwired button fails here.
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in through the login screen and returns the home screen it opens. */
	protected MainActivity login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edt_login_phone, phone);
		type(login, R.id.edt_login_password, password);
		click(login, R.id.btn_login_login);
		return next(MainActivity.class);
	}
}
