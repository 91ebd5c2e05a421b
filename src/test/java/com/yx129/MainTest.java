/*
 * Exercises MainActivity, the WebView shell shown after login, by feeding its WebViewClient the
 * page events the engine would send and then reading the shadow WebView's last loaded URL and its
 * reload and go-back counts. The title bar text and the top button's label, visibility and action
 * follow the page just loaded, so pageLoads must run before those checks. The more menu is driven
 * through MoreDialogActivity's list by entry title. The JavaScript bridge returned by js(main) is
 * called directly for device values, the browser intent and the date picker. The error panel with
 * its reload, and the visit confirmation from TransparentActivity, are covered as well.
 */
package com.yx129;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.yx129.activity.AboutActivity;
import com.yx129.activity.LoginActivity;
import com.yx129.activity.MainActivity;
import com.yx129.activity.MoreDialogActivity;
import com.yx129.activity.TransparentActivity;
import com.yx129.bean.UserManager;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The home web shell, the more menu, about, the JS bridge basics, confirm-and-visit. */
public class MainTest extends AppTest {

	/** The page loads, as the browser engine reports it to the app. */
	private static void pageLoads(MainActivity main, String url) {
		// Start is fired before finish, the order the engine uses, and the checks that follow read
		// what the shell did in response.
		WebViewClient client = shadowOf(web(main)).getWebViewClient();
		client.onPageStarted(web(main), url, null);
		client.onPageFinished(web(main), url);
	}

	private static Button back(MainActivity main) {
		return main.findViewById(R.id.btn_pubtop_back);
	}

	@Test
	public void doctorRefreshesTheHomePage() {
		MainActivity main = login(DOCTOR, "doctor2");
		pageLoads(main, HOST + "doctor_index.php?title=%E9%A6%96%E9%A1%B5");
		assertEquals("首页", ((TextView) main.findViewById(R.id.txt_pubtop_title)).getText().toString());
		// On a doctor's home page the top button carries the refresh label, and clicking it
		// reloads the view instead of going back.
		assertEquals("刷新", back(main).getText().toString());
		// Once the home page finishes, the shell loads a setCookie script URL, so the last loaded
		// URL is that script and not the page.
		assertEquals("javascript:setCookie('yxApp','topShow')", shadowOf(web(main)).getLastLoadedUrl());
		click(main, R.id.btn_pubtop_back);
		assertEquals(1, shadowOf(web(main)).getReloadInvocations());

		// On any other page the same button becomes back; with canGoBack faked to true, one click
		// goes back exactly once.
		pageLoads(main, HOST + "schedule.php?title=%E6%88%91%E7%9A%84%E6%8E%92%E7%8F%AD&week=2");
		assertEquals("我的排班", ((TextView) main.findViewById(R.id.txt_pubtop_title)).getText().toString());
		assertEquals("返回", back(main).getText().toString());
		shadowOf(web(main)).setCanGoBack(true);
		click(main, R.id.btn_pubtop_back);
		assertEquals(1, shadowOf(web(main)).getGoBackInvocations());
	}

	@Test
	public void patientHasNoBackButtonAtHomeAndTheBackKeyAsksToExit() {
		MainActivity main = login(PATIENT, "patient1");
		pageLoads(main, HOST + "appointments.php?title=%E6%88%91%E7%9A%84%E9%A2%84%E7%BA%A6");
		assertEquals(View.VISIBLE, back(main).getVisibility());
		assertEquals("返回", back(main).getText().toString());
		shadowOf(web(main)).setCanGoBack(true);
		// Off the home page the back key goes back in the WebView, just as the back button does.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web(main)).getGoBackInvocations());

		pageLoads(main, HOST + "patient_index.php?title=%E9%A6%96%E9%A1%B5");
		assertEquals(View.GONE, back(main).getVisibility());
		// On the patient home page the button is hidden; the back key leaves the go-back count at
		// 1 and instead opens the exit confirmation.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web(main)).getGoBackInvocations());
		assertEquals("确定要退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aFailedPageOffersAReload() {
		MainActivity main = login(PATIENT, "patient1");
		String url = HOST + "records.php?title=x";
		// -2 is WebViewClient.ERROR_HOST_LOOKUP, and the shell responds by hiding the WebView and
		// showing the reload panel.
		shadowOf(web(main)).getWebViewClient().onReceivedError(web(main), -2, "host lookup", url);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_reload).getVisibility());
		assertEquals(View.GONE, web(main).getVisibility());
		assertEquals("页面加载出错，点击重新加载", ((TextView) main.findViewById(R.id.tv_error)).getText().toString());
		// Clicking the panel hides it again and reloads the URL that was passed to
		// onReceivedError.
		click(main, R.id.ll_reload);
		assertEquals(View.GONE, main.findViewById(R.id.ll_reload).getVisibility());
		assertEquals(url, shadowOf(web(main)).getLastLoadedUrl());
	}

	@Test
	public void homeNeedsALoggedInUser() {
		// Without a logged-in user, MainActivity sends the user to login with the expired-login
		// toast.
		Robolectric.buildActivity(MainActivity.class).setup();
		next(LoginActivity.class);
		assertEquals("登录已失效，请重新登录", toast());
	}

	private MoreDialogActivity openMenu(MainActivity main) {
		// The more menu is opened from the button with id btn_main_exit.
		click(main, R.id.btn_main_exit);
		return next(MoreDialogActivity.class);
	}

	/**
	 * Finds an entry by the text of its row: each row view is built from the adapter, its label is
	 * compared, and the match is clicked with position and id both set to i. The main looper is
	 * idled so the click's effects have run before returning. A title that no row carries throws
	 * AssertionError, so a renamed entry fails here.
	 */
	private static void choose(MoreDialogActivity menu, String title) {
		ListView list = menu.findViewById(R.id.select_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			if (((TextView) item.findViewById(R.id.txt_more_dialog_content)).getText().toString().equals(title)) {
				list.performItemClick(item, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no " + title);
	}

	@Test
	public void menuEntryLoadsItsPageAtHome() {
		MainActivity main = login(PATIENT, "patient1");
		MoreDialogActivity menu = openMenu(main);
		assertEquals("更多", ((TextView) menu.findViewById(R.id.txt_upapp_content)).getText().toString());
		assertEquals(5, ((ListView) menu.findViewById(R.id.select_listview)).getAdapter().getCount());
		choose(menu, "就诊记录");
		// Choosing an entry loads its page at home with the entry's title as the encoded title
		// parameter, and the menu closes.
		assertEquals(HOST + "records.php?title=%E5%B0%B1%E8%AF%8A%E8%AE%B0%E5%BD%95", shadowOf(web(main)).getLastLoadedUrl());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void aboutShowsTheVersion() {
		MoreDialogActivity menu = openMenu(login(DOCTOR, "doctor2"));
		choose(menu, "关于");
		AboutActivity about = next(AboutActivity.class);
		assertEquals("版本号:1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
	}

	@Test
	public void logOutReturnsToLogin() {
		MainActivity main = login(DOCTOR, "doctor2");
		// Auto-login is switched on first so the test can see logout clear it.
		cfg.setIsAutoLogin(true);
		MoreDialogActivity menu = openMenu(main);
		choose(menu, "退出登录");
		next(LoginActivity.class);
		assertTrue(main.isFinishing());
		assertFalse(cfg.getIsAutoLogin());
		assertNull(UserManager.getLoginUserInfo());
	}

	@Test
	public void cancelAndBackOnlyCloseTheMenu() {
		MainActivity main = login(DOCTOR, "doctor2");
		String loaded = shadowOf(web(main)).getLastLoadedUrl();
		MoreDialogActivity menu = openMenu(main);
		choose(menu, "取消");
		assertTrue(menu.isFinishing());
		menu = openMenu(main);
		click(menu, R.id.btn_select_back);
		assertTrue(menu.isFinishing());
		assertFalse(main.isFinishing());
		// Neither the cancel row nor the back button may load a page or start an activity; the
		// unchanged URL and the empty started-activity queue check both.
		assertEquals(loaded, shadowOf(web(main)).getLastLoadedUrl());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void pageReadsTheDeviceAndOpensTheBrowser() {
		MainActivity main = login(PATIENT, "patient1");
		// The bridge's method names are used exactly as spelled.
		assertEquals(android.os.Build.VERSION.RELEASE, js(main).getDeviceVesion());
		assertEquals(main.getWindowManager().getDefaultDisplay().getWidth(), js(main).getDisplayWidth());
		assertEquals(main.getWindowManager().getDefaultDisplay().getHeight(), js(main).getDisplayHeigth());
		// Opening the browser means starting an ACTION_VIEW intent whose data is the given URL.
		js(main).toBrowser("http://m.app.example/guide.html");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://m.app.example/guide.html", intent.getDataString());
	}

	/**
	 * Sets the date on the newest DatePickerDialog and presses its positive button, then idles the
	 * main looper so the dialog's callback has run. Months are zero-based here, as in DatePicker,
	 * so 0 is January.
	 */
	private static void pickDate(int year, int month, int day) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void datePickerSetsThePageDateButNoFutureOne() {
		MainActivity main = login(PATIENT, "patient1");
		// The page passes an unpadded year-month-day string; the dialog opens on that date, with
		// month 6 held as index 5.
		fromPage(() -> js(main).getDatePicker("1985-6-15"));
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(1985, dialog.getDatePicker().getYear());
		assertEquals(5, dialog.getDatePicker().getMonth());
		assertEquals(15, dialog.getDatePicker().getDayOfMonth());
		pickDate(1986, 0, 31);
		// Picking 1986, month index 0, day 31 sends setDate('1986-1-31') to the page: the month is
		// one-based again and nothing is zero-padded.
		assertEquals("javascript:setDate('1986-1-31')", shadowOf(web(main)).getLastLoadedUrl());

		Calendar today = Calendar.getInstance();
		// An empty string opens the picker without a given date, and today's date is accepted.
		fromPage(() -> js(main).getDatePicker(""));
		pickDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		assertTrue(shadowOf(web(main)).getLastLoadedUrl().startsWith("javascript:setDate('" + today.get(Calendar.YEAR)));

		today.add(Calendar.DAY_OF_MONTH, 1);
		fromPage(() -> js(main).getDatePicker(""));
		pickDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		// With tomorrow picked, the toast says the date is past today.
		assertEquals("日期超过今天，请重新输入！", toast());
	}

	@Test
	public void confirmedAddressLoadsInTheGivenWebView() {
		MainActivity main = login(PATIENT, "patient1");
		// The confirmation is given the WebView to load into; accepting the dialog loads the URL
		// in that same view.
		TransparentActivity.start(main, web(main), HOST + "records.php?title=x");
		next(TransparentActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否访问" + HOST + "records.php?title=x", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HOST + "records.php?title=x", shadowOf(web(main)).getLastLoadedUrl());
	}
}
