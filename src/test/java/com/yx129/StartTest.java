/*
 * Starts the app at EntryActivity and advances the main looper's clock to see where it routes: to
 * the first-run guide, to login, or straight home through auto-login. launch() idles in two steps
 * so it can also prove that nothing starts before two seconds. The remaining cases flip the
 * guide's ViewFlipper through onFling, hand LocationClient a fix before an auto-login, and make
 * auto-login fail either by stopping HospitalSite or by storing a wrong password.
 */
package com.yx129;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.yx129.activity.EntryActivity;
import com.yx129.activity.LoginActivity;
import com.yx129.activity.MainActivity;
import com.yx129.activity.UserGuideActivity;
import com.yx129.bean.UserManager;

import hospital.HospitalSite;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Start and route, the first-run guide, location. */
public class StartTest extends AppTest {

	private void launch() {
		Robolectric.buildActivity(EntryActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull("the welcome screen stays 2 s", shadowOf(app).peekNextStartedActivity());
		// The extra 200 ms carries the clock past the two-second mark, so the routed activity has
		// been requested.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void firstRunShowsTheGuideOnce() {
		launch();
		next(UserGuideActivity.class);
		assertFalse(cfg.getIsFirst());
		// The first launch cleared the first-run flag, so a second launch in the same test goes to
		// login instead.
		launch();
		next(LoginActivity.class);
	}

	@Test
	public void leavingTheWelcomeScreenOpensNothing() {
		// The entry activity is destroyed at once; three seconds later nothing has been started,
		// so the delayed hand-off must not fire after destroy.
		Robolectric.buildActivity(EntryActivity.class).setup().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void guideFlipsFourPagesThenOpensLogin() {
		UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
		ViewFlipper flipper = guide.findViewById(R.id.viewpage);
		assertEquals(4, flipper.getChildCount());
		// A velocityX of 500 flings right, back a page, and -500 flings left, forward a page; the
		// motion events are null, so only the velocity drives the flip.
		guide.onFling(null, null, 500, 0);
		assertEquals("a fling right on the first page stays", 0, flipper.getDisplayedChild());
		for (int page = 1; page < 4; page++) {
			guide.onFling(null, null, -500, 0);
			assertEquals(page, flipper.getDisplayedChild());
		}
		// From the last page a right fling returns to index 2, and forward again to 3 still opens
		// nothing; a forward fling on the last page is what opens login and finishes the guide.
		guide.onFling(null, null, 500, 0);
		assertEquals(2, flipper.getDisplayedChild());
		guide.onFling(null, null, -500, 0);
		assertEquals(3, flipper.getDisplayedChild());
		assertNull(shadowOf(app).peekNextStartedActivity());
		guide.onFling(null, null, -500, 0);
		next(LoginActivity.class);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void autoLoginGoesHomeWithTheLocation() throws Exception {
		cfg.setIsFirst(false);
		cfg.setIsAutoLogin(true);
		cfg.setAccount(DOCTOR);
		cfg.setPassword("doctor2");
		// The fix is handed to LocationClient before launch, so it is there when auto-login runs;
		// its address, province and city go into the login request along with hospital_id 1.
		LocationClient.receiveFix(new BDLocation("广州市越秀区中山二路58号", "广东省", "广州市"));
		launch();
		MainActivity main = next(MainActivity.class);
		assertEquals("1002", UserManager.getLoginUserInfo().getAcc_id());
		assertEquals(HOST + "doctor_index.php?title=%E9%A6%96%E9%A1%B5", shadowOf(web(main)).getLastLoadedUrl());
		JSONObject sent = site.logins.get(0);
		assertEquals("广州市越秀区中山二路58号", sent.getString("addrStr"));
		assertEquals("广东省", sent.getString("province"));
		assertEquals("广州市", sent.getString("city"));
		assertEquals(1, sent.getInt("hospital_id"));
	}

	@Test
	public void unreachableSiteSendsAutoLoginBackToLogin() {
		// With HospitalSite stopped the auto-login request cannot reach the site, so the network
		// toast is shown and login opens.
		HospitalSite.stop();
		cfg.setIsFirst(false);
		cfg.setIsAutoLogin(true);
		cfg.setAccount(PATIENT);
		cfg.setPassword("patient1");
		launch();
		next(LoginActivity.class);
		assertEquals("您的网络不给力，请稍后再试！", toast());
	}

	@Test
	public void failedAutoLoginShowsTheSiteMessageAndOpensLogin() {
		cfg.setIsFirst(false);
		cfg.setIsAutoLogin(true);
		cfg.setAccount(DOCTOR);
		// A stored password the site rejects gives the site's message, and no user is left logged
		// in.
		cfg.setPassword("changed");
		launch();
		next(LoginActivity.class);
		assertEquals("密码错误", toast());
		assertNull(UserManager.getLoginUserInfo());
	}
}
