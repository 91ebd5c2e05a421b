/*
 * Covers the registration screen opened from login: requesting an SMS code, the order of the field
 * checks, a refusal from the site, registering while the site has SMS turned off, and the terms
 * page. The code to type is read back from site.codes, which is keyed by phone number. A
 * successful registration ends on MainActivity showing the patient index page, with the new user's
 * is_doctor read as "2".
 */
package com.yx129;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.yx129.activity.LoginActivity;
import com.yx129.activity.MainActivity;
import com.yx129.activity.RegisterActivity;
import com.yx129.activity.TermsActivity;
import com.yx129.bean.UserManager;


import org.junit.Test;
import org.robolectric.Robolectric;

/** Registration and the terms. */
public class RegisterTest extends AppTest {
	/**
	 * The phone number used for every registration attempt in these tests.
	 */
	private static final String NEW_PHONE = "15000000003";

	/**
	 * Reaches registration the way a user does, through the login screen's register button.
	 */
	private RegisterActivity open() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_login_reg);
		return next(RegisterActivity.class);
	}

	/**
	 * Types all four fields in form order; an empty string leaves a field empty.
	 */
	private static void fill(RegisterActivity reg, String phone, String password, String again, String code) {
		type(reg, R.id.edt_reg_phone, phone);
		type(reg, R.id.edt_reg_password, password);
		type(reg, R.id.edt_reg_check_psw, again);
		type(reg, R.id.edt_reg_captcha, code);
	}

	@Test
	public void registerWithTheTextedCodeGoesHome() {
		RegisterActivity reg = open();
		assertEquals(View.VISIBLE, reg.findViewById(R.id.layout_getcaptcha).getVisibility());
		type(reg, R.id.edt_reg_phone, NEW_PHONE);
		// Asking for a code starts a countdown on the button: it reads 10 seconds and is not
		// clickable, and one tick later it reads 9. idleUntil waits for both the site's record of
		// the code and that tick.
		click(reg, R.id.btn_reg_getcaptcha);
		Button getCaptcha = reg.findViewById(R.id.btn_reg_getcaptcha);
		assertEquals("10秒后重新获取", getCaptcha.getText().toString());
		assertFalse(getCaptcha.isClickable());
		idleUntil(() -> site.codes.containsKey(NEW_PHONE) && "9秒后重新获取".equals(getCaptcha.getText().toString()));
		assertEquals("验证码已发送", toast());

		// The code the site holds for this phone is typed back in.
		fill(reg, NEW_PHONE, "secret7", "secret7", site.codes.get(NEW_PHONE));
		((CheckBox) reg.findViewById(R.id.cbx_reg_terms)).setChecked(true);
		// Terms ticked and all fields valid, so registering goes straight to home.
		click(reg, R.id.btn_reg_reg);
		MainActivity main = next(MainActivity.class);
		assertEquals(HOST + "patient_index.php?title=%E9%A6%96%E9%A1%B5", shadowOf((WebView) main.findViewById(R.id.web_main_web)).getLastLoadedUrl());
		assertEquals("2", UserManager.getLoginUserInfo().getIs_doctor());
	}

	@Test
	public void checksComeInOrder() {
		RegisterActivity reg = open();
		// Each row holds phone, password, repeat, code and the expected toast, and each row fixes
		// one more thing, so the table fixes the order of the checks. The repeat field gets the
		// same six-character rule: in the sixth row the five-digit repeat is reported as too short
		// before any mismatch is checked.
		String[][] steps = {
				{ "", "", "", "", "请输入手机号码" },
				{ "1380000000", "", "", "", "请输入正确的手机号码" },
				{ NEW_PHONE, "", "", "", "请输入密码" },
				{ NEW_PHONE, "12345", "", "", "密码不能少于6位" },
				{ NEW_PHONE, "123456", "", "", "请再次输入密码" },
				{ NEW_PHONE, "123456", "12345", "", "密码不能少于6位" },
				{ NEW_PHONE, "123456", "654321", "", "两次输入的密码不一致" },
				{ NEW_PHONE, "123456", "123456", "", "请输入验证码" },
		};
		// The terms box is checked first: with it unticked, even an empty form yields only the
		// terms message.
		click(reg, R.id.btn_reg_reg);
		assertEquals("请先阅读并同意服务条款", toast());
		((CheckBox) reg.findViewById(R.id.cbx_reg_terms)).setChecked(true);
		for (String[] step : steps) {
			fill(reg, step[0], step[1], step[2], step[3]);
			click(reg, R.id.btn_reg_reg);
			assertEquals(step[4], toast());
		}
		// A number starting with 2 fails the format check before any code is requested, so the
		// button keeps its label and the site holds no codes.
		type(reg, R.id.edt_reg_phone, "23800000001");
		click(reg, R.id.btn_reg_getcaptcha);
		assertEquals("请输入正确的手机号码", toast());
		assertEquals("获取验证码", ((Button) reg.findViewById(R.id.btn_reg_getcaptcha)).getText().toString());
		assertTrue(site.codes.isEmpty());
	}

	@Test
	public void refusedRegistrationShowsTheSiteMessage() {
		RegisterActivity reg = open();
		((CheckBox) reg.findViewById(R.id.cbx_reg_terms)).setChecked(true);
		fill(reg, NEW_PHONE, "123456", "123456", "000000x");
		// The site refuses, its message is shown as a toast, and no user is logged in.
		click(reg, R.id.btn_reg_reg);
		idleUntil(() -> "验证码错误".equals(toast()));
		assertTrue(UserManager.getLoginUserInfo() == null);
	}

	@Test
	public void withoutSmsThereIsNoCaptchaRow() throws Exception {
		// With sms_open false in the site's config the captcha row is gone, and an empty code is
		// accepted.
		siteWith("\"sms_open\": true", "\"sms_open\": false");
		RegisterActivity reg = open();
		assertEquals(View.GONE, reg.findViewById(R.id.layout_getcaptcha).getVisibility());
		((CheckBox) reg.findViewById(R.id.cbx_reg_terms)).setChecked(true);
		fill(reg, NEW_PHONE, "123456", "123456", "");
		click(reg, R.id.btn_reg_reg);
		next(MainActivity.class);
	}

	@Test
	public void termsPageComesFromTheSite() {
		RegisterActivity reg = open();
		click(reg, R.id.txt_reg_terms);
		TermsActivity terms = next(TermsActivity.class);
		WebView web = terms.findViewById(R.id.web_main_web);
		// The terms text arrives from the site as page data rather than a URL, so the test waits
		// for the last loaded data.
		idleUntil(() -> shadowOf(web).getLastLoadData() != null);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("注册即表示您同意遵守本条款"));
	}
}
