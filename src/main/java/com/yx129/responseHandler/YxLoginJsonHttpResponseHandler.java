/*
 * Login handler that keeps the parent's prompts but changes both result paths. A failure only
 * toasts, with no navigation and any exception caught. A success hands the whole JSON to an
 * optional CallBackHandler, with no ACC_ID check, no saving and no activity change.
 */
package com.yx129.responseHandler;

import android.app.Activity;

import com.yx129.R;
import com.yx129.util.YxLog;
import com.yx129.util.YxUtil;

import org.json.JSONObject;

public class YxLoginJsonHttpResponseHandler extends YxAutoLoginJsonHttpResponseHandler {

	private static final String TAG = "YxLoginJsonHttpResponseHandler";
	/**
	 * This field belongs to this class only; without setCallBackHandler, a success just closes the
	 * prompt.
	 */
	private CallBackHandler callBackHandler;
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public YxLoginJsonHttpResponseHandler(Activity context) {
		super(context);
	}
	

	@Override
	public void onFailure(Throwable arg0, JSONObject jsobj) {
		// Everything is inside the try, so an exception while building or showing the message is
		// printed rather than thrown.
		try {
		YxLog.d(TAG, "----onFailure " + jsobj.toString());
		String msg = YxUtil.isNull(jsobj.toString()) ? this.context
				.getString(R.string.login_fail) : jsobj.toString();
		YxUtil.showToast(this.context, msg);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(JSONObject jsobj) {
		YxUtil.closePrompt();
		if (callBackHandler != null) {
			callBackHandler.handler(jsobj);
		}

	}

	/**
	 * @Description 设置处理句柄
	 */
	public void setCallBackHandler(CallBackHandler callBackHandler) {
		this.callBackHandler = callBackHandler;
	}

}
