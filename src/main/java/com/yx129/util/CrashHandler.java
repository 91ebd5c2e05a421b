/*
 * Installs itself as the process-wide uncaught-exception handler. When a crash arrives, it turns
 * the throwable into a plain-text report, writes that report to a timestamped file on external
 * storage, posts it as JSON to the server's error-log endpoint, then ends the process after a
 * pause. init must run first: it stores the Context that every later step reads, and it saves the
 * previous default handler, which gets the crash only when handleException declines it.
 */
package com.yx129.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yx129.bean.UserManager;
import com.yx129.bean.YxAppCfg;
import com.yx129.context.YxApplication;
import com.yx129.net.YxHttpUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Context mContext;

	private static final byte ERORR = -1;

	// CrashHandler实例
	private static CrashHandler INSTANCE;

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		// Created on the first call and reused by every later call.
		if (INSTANCE == null)
			INSTANCE = new CrashHandler();
		return INSTANCE;
	}

	private Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERORR:
				sendAppCrashReport(mContext, (String) msg.obj);
				break;
			}
		};
	};

	/**
	 * Builds a multi-line report in this order: version name and code, OS release and device
	 * model, the exception message, then one line per stack frame, innermost first. Only the
	 * top-level throwable's frames are listed; its causes are not followed.
	 */
	private String getCrashReport(Context context, Throwable e) {
		PackageInfo pinfo = getPackageInfo(context);
		StringBuffer exceptionStr = new StringBuffer();
		exceptionStr.append("Version: " + pinfo.versionName + "("
				+ pinfo.versionCode + ")" + "\n");
		exceptionStr.append("Android: " + android.os.Build.VERSION.RELEASE + "("
				+ android.os.Build.MODEL + ")" + "\n");
		exceptionStr.append("Exception: " + e.getMessage() + "\n");
		StackTraceElement[] elements = e.getStackTrace();
		for (int i = 0; i < elements.length; i++) {
			exceptionStr.append(elements[i].toString() + "\n");
		}
		return exceptionStr.toString();
	}

	private PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.i("", "getPackageInfo err = " + e.getMessage());
		}
		// Returns an empty PackageInfo instead of null, so callers can read fields without checks.
		// A report built from it then reads "Version: null(0)".
		if (pi == null)
			return new PackageInfo();
		return pi;
	}

	@SuppressWarnings("deprecation")
	private void save2File(String crashReport) {
		// 当前时间
		try {
			// The name is always built from GMT+8 time, whatever the device's time zone.
			Time now = new Time("GMT+8");
			now.setToNow();

			// Time.month is zero-based, hence the + 1. Fields are not zero-padded, so 09:05:03
			// becomes 90503, and two crashes in the same second overwrite one file.
			int date = now.year * 10000 + (now.month + 1) * 100 + now.monthDay;
			int time = now.hour * 10000 + now.minute * 100 + now.second;
			String timestamp = date + "-" + time;
			String fileName = "crash-" + timestamp + ".txt";

			// Writing happens only when YxUtil.getAvailableStoragePath returns non-null. The
			// target is always the external storage root plus "crash", and mkdir creates only that
			// one level.
			if (YxUtil.getAvailableStoragePath(mContext) != null){
				try {
					File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "crash");
					if (!dir.exists()){
						dir.mkdir();
					}
					File cr = new File(dir, fileName);
					FileOutputStream trace = new FileOutputStream(cr);
					trace.write(crashReport.getBytes());
					trace.close();
					
				} catch (Exception e) {
					Log.i("save2File error:", e.getMessage());
				}
			} 
		} catch (Exception e) {
			Log.i("save2File error:", e.getMessage());
		}
	}

	/** 发送错误日志 */
	private void sendAppCrashReport(Context mContext, String crashReport) {
		try {
			YxHttpUtil.post(mContext,
					YxApplication.getInstance().getHostName()
							+ "api/index.php?action=base&fun=error_log",
					makeRequestParams(mContext, crashReport),
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
						}
					});
		} catch (Exception e) {
		}
	}

	/** 捕捉异常 */
	public boolean handleException(Throwable ex) {
		// Returning false when there is nothing to report, or when init has not supplied a
		// Context, lets uncaughtException pass the crash to the previous handler.
		if (ex == null || mContext == null)
			return false;
		String report = getCrashReport(mContext, ex);

		// The file is written before the upload starts, so the local copy exists even if the
		// request cannot be sent.
		save2File(report);
		sendAppCrashReport(mContext, report);

		return true;
	}

	/** 初始化 */
	public void init(Context context) {
		this.mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/** 组装参数 */
	public StringEntity makeRequestParams(Context context, String crashReport) {
		
		PackageInfo packageInfo = getPackageInfo(context);
		UserManager userManager = UserManager.getInstance();
		JSONObject params = new JSONObject();
		try {
			
			// acc_id is left out when no user is logged in.
			if(userManager.getLoginUserInfo()!=null){
				params.put("acc_id", userManager.getLoginUserInfo().getAcc_id());
			}
			params.put("hospital_id", new YxAppCfg().getHospitalId() + "");
			params.put("version", packageInfo.versionName);
			// Same form as the report's Android line, trailing newline included.
			params.put("device", android.os.Build.VERSION.RELEASE + "("
							+ android.os.Build.MODEL + ")" + "\n");
			params.put("content", crashReport);

			return new StringEntity(params.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when building the JSON or the entity threw; sendAppCrashReport then passes
		// this null to YxHttpUtil.post.
		return null;
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		// Delegates only when handleException declined and a previous handler exists. In every
		// other case, including a declined crash with no previous handler, it waits 3 seconds and
		// kills the process. It exits with status 10 if killProcess returns.
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(3000);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(10);
			} catch (InterruptedException e) {
				Log.e("", "Error : ", e);
			}
		}
	}
}
