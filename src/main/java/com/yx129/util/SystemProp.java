/*
 * Downloads an application package to a fixed file name under the app's storage path. It then
 * hands the package to the system installer only if the archive's package name and signatures
 * match the running app. update(name, url) builds the progress dialog, derives the Download
 * directory and starts donwloadUpdate. That worker thread streams the file and, on success, calls
 * onDownloadFinish, which dismisses the dialog and calls update(). setSystemPropActivity must run
 * first because every step uses the stored Activity.
 */
package com.yx129.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 下载最新版本并自动更新
 * 
 */
public class SystemProp {

	private Activity context;
	private ProgressDialog progress;
	private int total = 0;
	private int downloaded = 0;
	private String updatePath = "Download";
	private Handler mHandler = new Handler();

	public SystemProp() {
	}

	/**
	 * 下载最新版本
	 * 
	 * @param url
	 * @param path
	 */
	public void donwloadUpdate(final String url, final String path) {
		// progress must already exist; update(name, url) builds it before calling here.
		progress.show();
		new Thread() {
			@Override
			public void run() {
				byte updateBuffer[] = new byte[1024];

				// 新建下载目录
				String dirDownLoad = path;
				try {
					File f = new File(dirDownLoad);
					if (!f.exists() && f.mkdirs()) {
						Log.i(getClass().getName(), "Directory: " + dirDownLoad+ " created");
					}
				} catch (Exception e) {
					Log.e(getClass().getName(), "Error creating folder", e);
				}

				try {
					// The old package is removed so the new download replaces it.
					File f = new File(path, "yixiang.apk");
					if (f.exists()) {
						f.delete();
					}
				} catch (Exception e) {
				}

				FileOutputStream fos = null;
				HttpURLConnection conn = null;
				try {
					total = downloaded = 0;
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestProperty("User-Agent","Mozilla/5.0 ( compatible ) ");
					conn.setRequestMethod("GET");
					conn.setIfModifiedSince(0);
					conn.connect();

					File f = new File(path, "yixiang.apk");
					if (!f.exists()) {
						f.createNewFile();
					}
					fos = new FileOutputStream(f);
					InputStream is = conn.getInputStream();
					total = conn.getContentLength();

					int nRead;
					while ((nRead = is.read(updateBuffer)) > 0) {
						fos.write(updateBuffer, 0, nRead);
						downloaded += nRead;
						mHandler.post(new Runnable() {

							public void run() {
								// Example: 1024 of 4096 bytes gives 25%.
								float per = (((float) downloaded / total) * 100);
								int percent = (int) per;
								progress.setMessage("已下载" + percent + "%,请稍候...");
							}
						});
					}
					// The file is closed before the install reads it; on failure no install is started.
					fos.close();
					onDownloadFinish();
				} catch (Exception e) {
					Log.e(getClass().getName(), "", e);
					// On any failure the dialog is dismissed and a Toast is shown, both on the
					// handler's thread, and no install starts.
					mHandler.post(new Runnable() {

						public void run() {
							progress.cancel();
							YxUtil.showToast(context, "下载失败，请稍后再试");
						}
					});
				} finally {
					try {
						if (fos != null) {
							// After success the stream is already closed, and closing a
							// FileOutputStream again has no effect.
							fos.close();
						}
					} catch (Exception e) {
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	public void onDownloadFinish() {
		mHandler.post(new Runnable() {

			public void run() {
				try {
					progress.cancel();
					update();
				} catch (Exception e) {
					Log.e("", e.getMessage());
				}
			}
		});

	}

	public void setSystemPropActivity(Activity context) {
		this.context = context;
	}

	public void update() {
		try {
			String path = YxUtil.getAvailableStoragePath(context);
			// Matches the file update(name, url) downloaded to, as long as getAvailableStoragePath
			// returns the same value both times.
			File apk = new File(path + "/" + updatePath+ "/yixiang.apk");
			// A package that fails the check is deleted and never opened.
			if (!isSignedLikeThisApp(apk)) {
				Log.e(getClass().getName(), "Package signature mismatch: " + apk.getAbsolutePath());
				apk.delete();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(apk),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e("", "", e);
		}
	}

	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = context.getPackageManager();
		// Reads the package name and signatures from the downloaded file without installing it. A
		// null result means the file could not be parsed.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element in order, so both the count and the order
			// must match the installed app's signatures.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 自动更新版本
	 * 
	 * @param name
	 *            版本名称（未使用）
	 * @param url
	 *            下载地址
	 */

	public void update(String name, String url) {
		progress = new ProgressDialog(context);
		progress.setTitle("正在下载");
		progress.setMessage("已下载0%,请稍候...");
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// mkdir creates only the last level, so the storage path itself must already exist.
		String path = YxUtil.getAvailableStoragePath(context) + "/" + updatePath+ "/";
		{
			File folder = new File(path);
			if (!folder.exists()) {
				folder.mkdir();
			}
		}
		donwloadUpdate(url, path);
	}
}
