/*
 * Tests push handling by sending the push library's broadcasts to the app's own package and then
 * idling the main looper so the receivers run. One path binds after login, stores the key as JSON
 * in config, and sends its fields to the site on the next login under the account id. Another
 * shows that a bind arriving before login is not kept. Notification clicks carry JSON custom
 * content whose uid and fields decide between loading a url at home, opening home and calling a
 * named page function, or asking for login.
 */
package com.yx129;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.yx129.activity.LoginActivity;
import com.yx129.activity.MainActivity;
import com.yx129.push.PushUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Push: binding, the key sent to the site, and notification clicks. */
public class PushTest extends AppTest {

	/** The push service reports that the user clicked a notification. */
	private void clickNotification(String customContent) {
		// setPackage limits the broadcast to this app's receivers.
		app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_CLICK).setPackage(app.getPackageName())
				.putExtra(FrontiaPushMessageReceiver.EXTRA_TITLE, "预约提醒")
				.putExtra(FrontiaPushMessageReceiver.EXTRA_DESCRIPTION, "您明天上午有一个预约")
				.putExtra(FrontiaPushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContent));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bindKeepsTheKeyAndTheNextHomeSendsIt() throws Exception {
		login(PATIENT, "patient1");
		// Binding completes after login, so the key is read only once hasBind reports true.
		idleUntil(() -> PushUtils.hasBind(app));
		JSONObject key = new JSONObject(cfg.getBaiduKey());

		// The second login sends the key; the site stores it under account 1001, and the config's
		// camelCase names arrive as snake_case fields.
		login(PATIENT, "patient1");
		idleUntil(() -> site.baiduKeys.containsKey("1001"));
		JSONObject sent = site.baiduKeys.get("1001");
		assertEquals(key.getString("channelId"), sent.getString("channel_id"));
		assertEquals(key.getString("userId"), sent.getString("user_id"));
		assertEquals(key.getString("requestId"), sent.getString("request_id"));
		assertEquals(key.getString("appid"), sent.getString("app_id"));
	}

	@Test
	public void bindBeforeLoginIsNotKept() {
		// The bound flag is set by hand, and then a successful bind result arrives with nobody
		// logged in; afterwards hasBind reads false and the stored key is empty.
		PushUtils.setBind(app, true);
		app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
				.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, "bind").putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PushUtils.hasBind(app));
		assertEquals("", cfg.getBaiduKey());
	}

	@Test
	public void clickForTheUserLoadsItsPageAtHome() {
		MainActivity main = login(PATIENT, "patient1");
		// uid matches the logged-in patient, so the url is loaded in the existing home view.
		clickNotification("{\"uid\":\"1001\",\"url\":\"" + HOST + "appointments.php?title=x\"}");
		assertEquals(HOST + "appointments.php?title=x", shadowOf(web(main)).getLastLoadedUrl());
	}

	@Test
	public void clickWithACallbackOpensHomeAndCallsThePage() {
		login(PATIENT, "patient1");
		// A login screen is opened after home; the click then starts MainActivity, which loads the
		// patient home page first.
		Robolectric.buildActivity(LoginActivity.class).setup();
		String content = "{\"uid\":\"1001\",\"callback\":\"showMessage\",\"msg_id\":\"88\"}";
		clickNotification(content);
		MainActivity main = next(MainActivity.class);
		String home = HOST + "patient_index.php?title=%E9%A6%96%E9%A1%B5";
		assertEquals(home, shadowOf(web(main)).getLastLoadedUrl());
		// Once the home page finishes, the named callback is called with the whole custom-content
		// string, quoted as a string literal the way JSONObject.quote does it.
		shadowOf(web(main)).getWebViewClient().onPageFinished(web(main), home);
		assertEquals("javascript:showMessage(" + JSONObject.quote(content) + ")", shadowOf(web(main)).getLastLoadedUrl());
	}

	@Test
	public void clickForAnotherAccountAsksForLogin() {
		login(PATIENT, "patient1");
		// uid 1002 is not the logged-in patient 1001, so the app asks for login with the
		// expired-login toast.
		clickNotification("{\"uid\":\"1002\",\"url\":\"" + HOST + "schedule.php\"}");
		next(LoginActivity.class);
		assertEquals("登录已失效，请重新登录", toast());
	}
}
