/*
 * Covers updates two ways: the offer that follows a patient login, and UpdateAppActivity opened
 * directly with information and url extras. An APK downloaded through the page bridge goes to
 * Download/yixiang.apk under the app's storage path. It is refused when its signature does not
 * match the installed app's and handed to the installer when it does. A failed download closes the
 * progress dialog with a toast. The update screen saves to app_temp_name.apk on external storage,
 * and its installer intent points at that file.
 */
package com.yx129;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.yx129.activity.MainActivity;
import com.yx129.activity.UpdateAppActivity;
import com.yx129.util.YxUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The app update offered by the site, the update screen. */
public class UpdateTest extends AppTest {
	/**
	 * MIME type of an Android package archive, as carried by the installer intents checked below.
	 */
	private static final String APK = "application/vnd.android.package-archive";

	private MainActivity homeAfterTheUpdateCheck() {
		MainActivity main = login(PATIENT, "patient1");
		// Two seconds of looper time after login let the home screen's delayed work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return main;
	}

	private File downloaded() {
		return new File(YxUtil.getAvailableStoragePath(app), "Download/yixiang.apk");
	}

	/** Waits for the download that SystemProp shows in its progress dialog. */
	private static void downloadEnds() {
		// Reads the newest dialog at once, so this must be called after the download has started.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("正在下载", shadowOf(progress).getTitle().toString());
		idleUntil(() -> !progress.isShowing());
	}

	@Test
	public void newerVersionIsOfferedAndAnApkNotSignedLikeTheAppIsRefused() {
		homeAfterTheUpdateCheck();
		// The offer arrives only after the check completes, so the test waits for the newest alert
		// to carry the offer title.
		idleUntil(() -> "发现新版本客户端".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本客户端", shadowOf(dialog).getTitle().toString());
		// The site's release notes follow the question, and their HTML break tags stay as literal
		// text.
		assertEquals("是否现在升级？升级内容为：\n1. 新增扫码就诊<br/>2. 修复已知问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		downloadEnds();
		// With no matching signatures set up, the downloaded file is not left in place and no
		// installer is started.
		assertFalse(downloaded().exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void noOfferWhenTheSiteHasNoNewerVersion() throws Exception {
		siteWith("\"version\": 2", "\"version\": 1");
		homeAfterTheUpdateCheck();
		// A real second passes as well as looper time, and then the queue is drained, so the
		// newest alert is still the login progress dialog.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在登录...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void apkSignedLikeTheAppGoesToTheInstaller() {
		// The installed package and the archive info returned for the download path get the same
		// Signature.
		Signature signature = new Signature("30820102");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { signature };
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { signature };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(downloaded().getAbsolutePath(), archive);

		MainActivity main = login(PATIENT, "patient1");
		// The download is started from the page bridge, on the page's thread.
		fromPage(() -> js(main).downLoadApk(HOST + "files/app.apk", (byte) 0));
		downloadEnds();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(APK, install.getType());
		assertEquals(downloaded().getAbsolutePath(), install.getData().getPath());
		// The file was actually written, not only named in the intent.
		assertTrue(downloaded().length() > 0);
	}

	@Test
	public void failedApkDownloadClosesTheProgressAndSaysSo() {
		MainActivity main = login(PATIENT, "patient1");
		fromPage(() -> js(main).downLoadApk(HOST + "files/missing.apk", (byte) 0));
		downloadEnds();
		// A missing file on the site gives the failure toast, and no installer is started.
		assertEquals("下载失败，请稍后再试", toast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private UpdateAppActivity updateScreen(String url) {
		// The information extra carries HTML; the screen shows it as plain text with the tags
		// removed.
		Intent intent = new Intent(app, UpdateAppActivity.class).putExtra("information", "<b>新版本</b>：修复已知问题").putExtra("url", url);
		return Robolectric.buildActivity(UpdateAppActivity.class, intent).setup().get();
	}

	@Test
	public void updateScreenDownloadsToExternalStorageAndInstalls() throws Exception {
		UpdateAppActivity screen = updateScreen(HOST + "files/app.apk");
		assertEquals("新版本：修复已知问题", ((TextView) screen.findViewById(R.id.txt_upapp_content)).getText().toString());
		click(screen, R.id.btn_upapp_ok);
		Intent[] install = new Intent[1];
		// getNextStartedActivity consumes the intent, so the lambda keeps it in a one-slot array
		// for the checks after it.
		idleUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		File apk = new File(Environment.getExternalStorageDirectory(), "app_temp_name.apk");
		assertEquals(apk.getAbsolutePath(), install[0].getData().getPath());
		assertEquals(APK, install[0].getType());
		// The saved file's length must equal that of target/resources.ap_.
		assertTrue(Files.readAllBytes(apk.toPath()).length == new File("target/resources.ap_").length());
	}

	@Test
	public void failedDownloadSaysSoAndCloses() {
		UpdateAppActivity screen = updateScreen(HOST + "files/missing.apk");
		click(screen, R.id.btn_upapp_ok);
		// After a failed download the screen closes itself, and the test waits for that before
		// reading the toast.
		idleUntil(screen::isFinishing);
		assertEquals("更新失败，请稍后再试", toast());
	}
}
