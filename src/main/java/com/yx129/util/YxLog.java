/*
 * Sends each message to Android's Log under the one tag in TAG, prefixed by the caller's tag and
 * an arrow, and also appends it to a file on external storage when the file flag is set. Every
 * level calls record, which opens the file through init on first use and writes one timestamped
 * line per call, flushing each time. The open stream lives in a static field shared by all calls
 * until closeStreams closes it.
 */
package com.yx129.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.yx129.bean.YxAppCfg;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 日志工具类
 **/
public final class YxLog {
	/**
	 * Both flags are copied from YxAppCfg once, when the class loads.
	 */
	private static Boolean DEBUG_To_FILE = YxAppCfg.IS_DEBUG2FILE;
	private static Boolean DEBUG = YxAppCfg.IS_DEBUG;
	private static String TAG = "YxLog";
	private static final String ARROW = "----->";
	private static Date date;
	private static File logFile;
	private static String logFileName = "";
	private static BufferedOutputStream bfs;

	public static void d(String Tag, String content) {
		// Only d checks DEBUG; the other levels always reach logcat, and every level goes to the
		// file whenever DEBUG_To_FILE is set.
		if (DEBUG) {
			Log.d(TAG, Tag + ARROW + content);
		}
		if (DEBUG_To_FILE) {
			record(TAG, Tag + ARROW + content);
		}
	}

	public static void e(String Tag, String content) {
		Log.e(TAG, Tag + ARROW + content);
		if (DEBUG_To_FILE) {
			record(TAG, Tag + ARROW + content);
		}
	}

	public static void e(String Tag, String content, Throwable e) {
		Log.e(TAG, Tag + ARROW + content, e);
		if (DEBUG_To_FILE) {
			record(TAG, Tag + ARROW + content);
		}
	}

	public static void i(String Tag, String content) {
		Log.i(TAG, Tag + ARROW + content);
		if (DEBUG_To_FILE) {
			record(TAG, Tag + ARROW + content);
		}
	}

	public static void v(String Tag, String content) {
		Log.v(TAG, Tag + ARROW + content);
		if (DEBUG_To_FILE) {
			record(TAG, Tag + ARROW + content);
		}
	}

	public static void w(String Tag, String content) {
		Log.w(TAG, Tag + ARROW + content);
		if (DEBUG_To_FILE) {
			record(TAG, Tag + ARROW + content);
		}
	}

	public static void w(String Tag, String content, Throwable e) {
		Log.w(TAG, Tag + ARROW + content, e);
		if (DEBUG_To_FILE) {
			record(TAG, Tag + ARROW + content);
		}
	}

	// 初始化log文件
	public static void init() {
		// 获取SDCard状态
		String storageState = Environment.getExternalStorageState();
		if (!TextUtils.isEmpty(storageState)) {
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				// 取得SDCard文件路径
				File pathFile = Environment.getExternalStorageDirectory();
				logFile = new File(pathFile, logFileName);
				try {
					// The true argument opens the file in append mode, so lines from earlier runs
					// are kept.
					bfs = new BufferedOutputStream(new FileOutputStream(logFile,
							true));
				} catch (FileNotFoundException e) {
					Log.e(TAG, " log init exception");
					e.printStackTrace();
				}
			}
		}
	}

	public static void record(String Tag, String content) {
		// 无初始化的log文件时，先初始化
		if (logFile == null || bfs == null) {
			// init runs while holding the lock on Log.class; if storage is not mounted or opening
			// fails, the fields stay null and this line is dropped.
			synchronized (Log.class) {
				init();
			}
		}

		try {
			if (logFile != null && bfs != null) {
				date = new Date();
				StringBuffer time = new StringBuffer();
				time.append("--");
				// Date months are zero-based, hence the +1; no field is zero-padded, so 14:05:09
				// on March 7 gives --3/7/14/5/9--.
				time.append((date.getMonth() + 1) + "/");
				time.append(date.getDate() + "/");
				time.append(date.getHours() + "/");
				time.append(date.getMinutes() + "/");
				time.append(date.getSeconds() + "--");
				final String Record = TAG + time.toString() + Tag + content
						+ "\r\n";
				bfs.write(Record.getBytes());
				bfs.flush();
			}
		} catch (IOException e) {
			Log.e(TAG, " log record exception");
			e.printStackTrace();
		}
	}

	/**
	 * 功能描述 关闭输出流
	 * 
	 */
	public static void closeStreams() {
		try {
			if (bfs != null) {
				bfs.flush();
				bfs.close();
				// Clearing the field makes the next record call reopen the file through init.
				bfs = null;
			}
		} catch (IOException e) {
			Log.e(TAG, " log closeStream exception");
			e.printStackTrace();
		}
	}
}
