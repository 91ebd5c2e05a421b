/*
 * Gathers static Android helpers used across the app: package version lookup, storage and network
 * checks, toasts, confirm dialogs, a shared progress dialog and the update check. Storage lookups
 * resolve one base directory through hidden StorageManager methods called by reflection and cache
 * it in BASE_DIR for the life of the process. The update check posts the hospital id to the
 * server, compares the returned version with the installed one and, if newer, shows a dialog whose
 * confirm button hands the download to SystemProp. The progress dialog helpers keep at most one
 * dialog open through the nested YxProgressDialog class.
 */
package com.yx129.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;
import android.widget.Toast;

import com.yx129.R;
import com.yx129.bean.YxAppCfg;
import com.yx129.bean.YxCfgManager;
import com.yx129.context.YxApplication;
import com.yx129.handler.YxJsonHttpResponseHandler;
import com.yx129.net.YxHttpUtil;
import com.yx129.responseHandler.CallBackHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public final class YxUtil {
	private final static String TAG = "YxUtil";

	/**
	 * One Toast is reused by showToast, so a new message replaces the text of the one on screen
	 * instead of queueing another.
	 */
	private static Toast toast;// toast提示框

	public static void closePrompt() {
		YxProgressDialog.dismiss();
	}

	/**
	 * @Description
	 * @param context
	 *            当前活动
	 * @return 软件版本号(versionCode)
	 */
	public static int getAppVersion(Context context) {

		// Stays 0 when the package lookup fails; getFinalAppVersion treats 0 as unknown and skips
		// the update prompt.
		int appVersion = 0;
		// get the package manager
		PackageManager pm = context.getPackageManager();
		try {
			// get package info
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// get app version
			appVersion = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersion;

	}

	/***
	 * @Description 软件版本名称(versionName)
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		// Stays empty when the package lookup fails.
		String appVersionName = "";
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			appVersionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionName;
	}

	/**
	 * Filled by the first call to getAvailableStoragePath and never reset, so later calls return
	 * the cached path even if storage changes.
	 */
	public static String BASE_DIR = null;

	/**
	 * 获取可用存储路径：第二个存储卷已挂载时用它，否则用外部存储根目录
	 */
	public static String getAvailableStoragePath(Context context) {

		if (BASE_DIR == null) {
			try {
				// Set to the primary root first, so if getVolumeList does not return an array the
				// method still returns this value.
				BASE_DIR = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				StorageManager storageManager = (StorageManager) context
						.getSystemService(Context.STORAGE_SERVICE);
				Class<?> storageManagerClass = storageManager.getClass();
				Method getVolumeList = storageManagerClass.getDeclaredMethod(
						"getVolumeList");

				Object invokes = getVolumeList.invoke(storageManager);

				if (invokes.getClass().isArray()) {
					String storagePath = null;
					String state;
					// Index 1 is taken as the second volume; a list with only one volume throws
					// here and the catch below falls back to the primary root.
					Object obj = Array.get(invokes, 1);
					if (obj != null) {
						Method getPath = obj.getClass()
								.getMethod("getPath");
						storagePath = (String) getPath.invoke(obj);
						Method getVolumeState = storageManagerClass
								.getMethod("getVolumeState", String.class);
						state = (String) getVolumeState
								.invoke(storageManager, storagePath);
					} else {
						state = null;
					}
					if (storagePath != null && state != null
							&& state.equals(Environment.MEDIA_MOUNTED)) {
						BASE_DIR = storagePath;
					} else {
						BASE_DIR = Environment.getExternalStorageDirectory()
								.getAbsolutePath();
					}
				}

			} catch (Exception e) {
				// Any reflection failure, such as a missing hidden method, ends in the primary
				// external storage root.
				BASE_DIR = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			}
		}
		return BASE_DIR;
	}

	/**
	 * 判断SD卡是否可用,当前的外置存储设备是否挂载好可以用了
	 *
	 * @return
	 */
	public static boolean isCurrentStorageMounted(Context context) {

		try {

			// 可用存储为外部存储根目录时直接查其状态，否则通过反射查第二个存储卷的状态
			String storagePath = null;
			String baseDir = getAvailableStoragePath(context);
			// When the cached base path is the primary root only its state is checked; otherwise
			// the second volume's state is queried again through reflection.
			if (Environment.getExternalStorageDirectory().getAbsolutePath()
					.equals(baseDir)) {
				if (Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED)) {
					return true;
				}
			} else {
				StorageManager storageManager = (StorageManager) context
						.getSystemService(Context.STORAGE_SERVICE);
				Class<?> storageManagerClass = storageManager.getClass();
				Method getVolumeList = storageManagerClass.getDeclaredMethod(
						"getVolumeList");

				Object invokes = getVolumeList.invoke(storageManager);

				if (invokes.getClass().isArray()) {
					String state;
					Object obj = Array.get(invokes, 1);
					if (obj != null) {
						Method getPath = obj.getClass()
								.getMethod("getPath");
						storagePath = (String) getPath.invoke(obj);
						Method getVolumeState = storageManagerClass
								.getMethod("getVolumeState", String.class);
						state = (String) getVolumeState
								.invoke(storageManager, storagePath);
					} else {
						state = null;
					}
					if (storagePath != null && state != null
							&& state.equals(Environment.MEDIA_MOUNTED)) {
						// has available storage
						return true;
					}
				}
			}
		} catch (Exception e) {
			// Any exception is logged and the method returns false.
			Log.e("", String.valueOf(e.getMessage()));
		}

		return false;
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null) {
					return info.isAvailable();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断字符串是否为null、空串或"null"
	 */
	public static boolean isNull(String msg) {
		// The literal text "null" counts as empty too, so "null", "" and null all return true
		// while " " returns false.
		if (msg == null || msg.equals("") || msg.equals("null")) {
			return true;
		} else {
			return false;
		}
	}

	public static void loadPrompt(Context ctx) {
		YxProgressDialog.show(ctx, "温馨提示", "正在努力加载...");
	}

	public static void loadPrompt(Context ctx, String msg) {

		// The message gets "..." appended, so "Saving" is shown as "Saving...".
		YxProgressDialog.show(ctx, "温馨提示", msg + "...");
	}

	public static void loadPromptNotTitle(Context ctx) {
		YxProgressDialog.show(ctx, "正在努力加载,请稍候...");

	}

	public static void loadPromptNotTitle(Context ctx, String msg) {
		YxProgressDialog.show(ctx, msg + "...");
	}

	public static void netWorkUnWorkToast(Context ctx) {
		showToast(ctx, ctx.getString(R.string.netWorkUnWorkWarning));
	}

	public static void promptDialog(Context ctx, String msg,
			DialogInterface.OnClickListener listenter) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(msg);
		builder.setTitle("温馨提示");
		// Not cancelable, so back cannot close it; the user must pick a button, and cancel just
		// dismisses.
		builder.setCancelable(false);
		builder.setPositiveButton("确认", listenter);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 *
	 * @param ctx
	 *            显示提示的当前活动
	 * @param msg
	 *            要显示的信息
	 */
	public static void showToast(Context ctx, String msg) {
		if (toast == null) {
			// The application context is used so the cached toast is not tied to the calling
			// activity.
			toast = Toast.makeText(ctx.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else
			toast.setText(msg);
		toast.show();
	}

	/**
	 * 获取服务端最新版本，有新版本时提示升级
	 * 
	 * @param context
	 *            当前活动
	 */
	public static void getFinalAppVersion(final Activity context) {

		// The request body is JSON holding only hospital_id, sent as a string entity in UTF-8.
		String url = YxApplication.getInstance().getHostName()	
				+ "api/index.php?action=base&fun=android_get_version";
		JSONObject j = new JSONObject();
		YxAppCfg yxCfg = new YxAppCfg();
		try {

			j.put("hospital_id", YxApplication.getInstance().getHospitalId());

			StringEntity params = new StringEntity(j.toString());
			YxJsonHttpResponseHandler handler = new YxJsonHttpResponseHandler(
					context);
			handler.setCallBackHandler(new CallBackHandler() {

				@Override
				public void handler(JSONObject j) {
					try {
						// Only a reply with code 100 goes on; a null reply or any other code is
						// logged and ignored.
						if (j == null || (YxJsonUtil.getInt(j, "code", 0)) != 100) {
							YxLog.d(TAG, "get Apk version fail!");
							return;
						}

						int finalVersion;
						// The version arrives as a string; an empty or non-numeric value throws
						// here and the catch below drops the reply without a dialog.
						finalVersion = Integer.parseInt(YxJsonUtil.getString(j,
								"version", ""));
						String nowVersion;
						int version = getAppVersion(context);
						String information = YxJsonUtil.getString(j,
								"information", "");
						String url = YxJsonUtil.getString(j, "url", "");
						// 如果当前版本不等于0，且小于服务端版本则弹出更新
						if (version != 0 && version < finalVersion) {
							nowVersion = String.valueOf(version);
							showUpdateDialog(context, information, nowVersion,
									url);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			YxHttpUtil.getClient().post(context, url, params, "UTF-8", handler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
	}

	private static void showUpdateDialog(final Activity context,
			String information, final String nowVersion, final String url) {

		try {
			// Not cancelable, so the user must choose; confirm passes the installed version and
			// the download url to SystemProp, while cancel only closes the dialog.
			new AlertDialog.Builder(context).setTitle("发现新版本客户端")
					.setMessage("是否现在升级？升级内容为：\n" + information)
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SystemProp systemProp = new SystemProp();
									systemProp.setSystemPropActivity(context);
									systemProp.update(nowVersion, url);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();

		} catch (Exception e) {

		}
	}

	/**
	 * 安装软件
	 */
	public static void installApp(Context context, File logFile) {
		Intent in = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		in.setAction(Intent.ACTION_VIEW);
		// The package-archive MIME type makes the system open the file with the package installer.
		in.setDataAndType(Uri.fromFile(logFile),
				"application/vnd.android.package-archive");
		context.startActivity(in);
		// The flag is written as soon as the installer is launched, not once installation
		// finishes.
		YxCfgManager.getYxCfgInstance().write(YxAppCfg.IS_FIRST, true);
	}

	/**
	 * 自定义加载框
	 */
	private static class YxProgressDialog {
		/**
		 * Holds the dialog shown last so the next show or closePrompt can dismiss it.
		 */
		private static ProgressDialog mProgressDialog = null;

		public static void dismiss() {
			try {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void show(Context context, String content) {
			try {
				// Dismisses any dialog still open, so at most one progress dialog from these
				// helpers is on screen.
				dismiss();
				ProgressDialog tmpProgressDialog = new ProgressDialog(context);
				tmpProgressDialog.setMessage(content);
				tmpProgressDialog.setIndeterminate(true);
				// Back cancels the dialog, but a touch outside it does not.
				tmpProgressDialog.setCancelable(true);
				tmpProgressDialog.setCanceledOnTouchOutside(false);
				tmpProgressDialog.show();

				// Stored only after show succeeds; if building or showing throws, the field keeps
				// the previous dialog, which is already dismissed.
				mProgressDialog = tmpProgressDialog;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void show(Context context, String title, String content) {
			try {
				// Same steps as the one-argument show, with a title added.
				dismiss();
				ProgressDialog tmpProgressDialog = new ProgressDialog(context);
				tmpProgressDialog.setTitle(title);
				tmpProgressDialog.setMessage(content);
				tmpProgressDialog.setIndeterminate(true);
				tmpProgressDialog.setCancelable(true);
				tmpProgressDialog.setCanceledOnTouchOutside(false);
				tmpProgressDialog.show();

				mProgressDialog = tmpProgressDialog;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
