/*
 * Wraps the default SharedPreferences in one lazily created instance and reads or writes a value
 * by the runtime type of the default or value given: Integer, Float, Long, Boolean, or else
 * String. initSharedPreferences must run first, since delete, read and write all use the static
 * preferences field it sets.
 */
package com.yx129.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.yx129.context.YxException;
import com.yx129.util.YxUtil;

/** 系统参数类 */
public final class YxCfgManager {

	private static final String TAG = YxCfgManager.class.getSimpleName();

	private static SharedPreferences sharedPreferences = null;

	private static YxCfgManager yxCfg =null;

	/** 单例模式 */
	private YxCfgManager() {}

	/** 单例内部初始化方法 */
	public static YxCfgManager getYxCfgInstance() {
		if (yxCfg == null) {
			yxCfg = new YxCfgManager();
		}

		return yxCfg;
	}

	/** 删除 */
	public boolean delete(String key) {
		return sharedPreferences.edit().remove(key).commit();
	}

	/** 初始化 */
	public void initSharedPreferences(Context c) throws YxException {
		if (c != null) {
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		} else {
			throw new YxException("YxCfgManager 对不起初始化SharedPreferences出错！");
		}
	}

	/** 读 */
	public Object read(final String key, final Object defaultValue) {
		Object returnValue = null;
		try {
			// When YxUtil.isNull accepts the key nothing is read and null is returned. Any
			// exception, such as a type clash with the stored entry or preferences not yet set,
			// yields defaultValue; a null default falls to the String branch.
			if (!YxUtil.isNull(key)) {
				if (defaultValue instanceof Integer) {
					returnValue = Integer
							.valueOf(sharedPreferences.getInt(key,((Integer) defaultValue).intValue()));
				} else if (defaultValue instanceof Float) {
					returnValue = Float.valueOf(sharedPreferences.getFloat(key, ((Float) defaultValue).floatValue()));
				} else if (defaultValue instanceof Long) {
					returnValue = Long.valueOf(sharedPreferences.getLong(key, ((Long) defaultValue).longValue()));
				} else if (defaultValue instanceof Boolean) {
					returnValue = Boolean.valueOf(sharedPreferences.getBoolean(key, ((Boolean) defaultValue).booleanValue()));
				} else {
					returnValue = sharedPreferences.getString(key, (String) defaultValue);
				}
			}
		} catch (Exception e) {
			returnValue = defaultValue;
		}
		return returnValue;
	}

	/** 写 */
	public boolean write(final String key, final Object value) {
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		if (value instanceof Integer) {
			editor.putInt(key, ((Integer) value).intValue());
		} else if (value instanceof Float) {
			editor.putFloat(key, ((Float) value).floatValue());
		} else if (value instanceof Long) {
			editor.putLong(key, ((Long) value).longValue());
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, ((Boolean) value).booleanValue());
		} else {
			// Any type other than the four above is cast to String, so a Double value throws
			// ClassCastException; a null value lands here and, by SharedPreferences rules, removes
			// the key.
			editor.putString(key, (String) value);
		}
		return editor.commit();
	}

}
