/*
 * Drives the login screen through its widgets and checks what each path leaves behind: the stored
 * config, the logged-in user in UserManager, the requests the site received, and the next activity
 * or toast. A successful login is checked twice, first on the home WebView's first URL and then by
 * reopening the login screen to see the remembered fields. The other cases cover input checks that
 * stop before any request, a refusal from the site, and the buttons leading to registration and
 * the forgotten-password page.
 */
package com.yx129;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.yx129.activity.ForgetPwdActivity;
import com.yx129.activity.LoginActivity;
import com.yx129.activity.MainActivity;
import com.yx129.activity.RegisterActivity;
import com.yx129.bean.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Login, and the ways from the login screen to registration and the forgotten password. */
public class LoginTest extends AppTest {

	@Test
	public void loginSavesTheAccountAndOpensTheSiteUrl() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edt_login_phone, PATIENT);
		type(login, R.id.edt_login_password, "patient1");
		((CheckBox) login.findViewById(R.id.cbx_login_remember)).setChecked(true);
		((CheckBox) login.findViewById(R.id.cbx_login_auto)).setChecked(true);
		click(login, R.id.btn_login_login);
		MainActivity main = next(MainActivity.class);
		assertTrue(login.isFinishing());
		// The patient account lands on the patient index page, with the title query parameter
		// percent-encoded.
		assertEquals(HOST + "patient_index.php?title=%E9%A6%96%E9%A1%B5", shadowOf((WebView) main.findViewById(R.id.web_main_web)).getLastLoadedUrl());
		assertEquals("1001", UserManager.getLoginUserInfo().getAcc_id());
		assertEquals("1001", cfg.getAcc_id());
		assertTrue(cfg.getIsAutoLogin());

		// A fresh LoginActivity reads back the saved account, password and auto-login flag, so
		// this checks what was persisted rather than the state of the first screen.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("remembered", PATIENT, ((EditText) again.findViewById(R.id.edt_login_phone)).getText().toString());
		assertEquals("patient1", ((EditText) again.findViewById(R.id.edt_login_password)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.cbx_login_auto)).isChecked());
	}

	@Test
	public void accountWithoutAMenuLogsIn() throws Exception {
		// siteWith is given the menu entry keyed "1" and an empty replacement; the doctor still
		// logs in, and the more menu still holds three entries.
		siteWith("\"1\": [{\"title\": \"我的排班\", \"page\": \"schedule.php\"}],", "");
		login(DOCTOR, "doctor2");
		assertEquals(3, UserManager.getLoginUserInfo().getMoreDialogEntities().size());
	}

	@Test
	public void forgottenLoginIsNotFilledIn() {
		// Account and password are stored, but this test sets no remember flag, so the screen must
		// leave the phone field empty and the box unticked.
		cfg.setAccount(PATIENT);
		cfg.setPassword("patient1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("", ((EditText) login.findViewById(R.id.edt_login_phone)).getText().toString());
		assertFalse(((CheckBox) login.findViewById(R.id.cbx_login_remember)).isChecked());
	}

	@Test
	public void checksComeInOrderBeforeAnyRequest() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_login_login);
		assertEquals("请输入手机号码", toast());
		// Each click fixes one more field, so the toasts show the order of the checks: phone
		// missing, then phone format, then password; this eleven-digit number is still refused, so
		// the check is on the number's form and not only its length.
		type(login, R.id.edt_login_phone, "12800000001");
		type(login, R.id.edt_login_password, "patient1");
		click(login, R.id.btn_login_login);
		assertEquals("请输入正确的手机号码", toast());
		type(login, R.id.edt_login_phone, PATIENT);
		type(login, R.id.edt_login_password, "");
		click(login, R.id.btn_login_login);
		assertEquals("请输入密码", toast());
		// None of the three attempts reached the site.
		assertTrue(site.logins.isEmpty());
	}

	@Test
	public void wrongPasswordShowsTheSiteMessage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edt_login_phone, PATIENT);
		type(login, R.id.edt_login_password, "wrong1");
		click(login, R.id.btn_login_login);
		// The site's own message is shown as the toast, and the screen stays open with no user and
		// no auto-login stored.
		idleUntil(() -> "密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		assertNull(UserManager.getLoginUserInfo());
		assertFalse(cfg.getIsAutoLogin());
	}

	@Test
	public void registerAsksTheSiteWhetherSmsIsOpen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_login_reg);
		next(RegisterActivity.class);
		// Clicking register is enough to set the SMS-open flag in config before the registration
		// screen is checked.
		assertTrue(cfg.getIsOpenMessage());
	}

	@Test
	public void forgottenPasswordLoadsTheSitePage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_login_forgotPassword);
		ForgetPwdActivity forget = next(ForgetPwdActivity.class);
		// The forgotten-password screen uses a WebView with the same id as home and loads the
		// site's page into it.
		assertEquals(HOST + "forget_password.php", shadowOf((WebView) forget.findViewById(R.id.web_main_web)).getLastLoadedUrl());
	}
}
