/*
 * Handles the reply to a login request: onStart shows a login prompt, and onSuccess, onFailure and
 * onFinish close it. Success passes the JSON reply to the CallBackHandler set through
 * setCallBackHandler, and nothing happens if none is set. Failure only shows a toast, choosing a
 * non-empty error body first, then a network message for an IOException, then the error's message,
 * then a generic text. Unlike the auto-login handler, it never starts or finishes an activity.
 */
package com.yx129.handler;

import android.app.Activity;
import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yx129.R;
import com.yx129.responseHandler.CallBackHandler;
import com.yx129.util.YxLog;
import com.yx129.util.YxUtil;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 
 * 类：YxLoginJsonHttpResponseHandler
 * 
 * @note 异步请求回调
 * 
 */
public class YxLoginJsonHttpResponseHandler extends JsonHttpResponseHandler {
	private static final String TAG = "YxLoginJsonHttpResponseHandler";
	/**
	 * The constructor takes an Activity, but only Context methods are used on it.
	 */
	private Context context;
	private CallBackHandler callBackHandler;

	public YxLoginJsonHttpResponseHandler(Activity context) {
		this.context = context;
	}

	@Override
	public void onFailure(Throwable error, JSONObject errorResponse) {
		YxUtil.closePrompt();
		try {
			if (null != errorResponse && errorResponse.toString().length() > 0) {
				YxLog.d(TAG, "----onFailure " + errorResponse.toString());
				String errorMsg = YxUtil.isNull(errorResponse.toString()) ? context.getResources().getString(R.string.login_fail) : errorResponse.toString();
				YxUtil.showToast(context, errorMsg);
			} else {
				YxLog.d(TAG, "----onFailure " + error.getLocalizedMessage() + errorResponse);
				if (error instanceof IOException) {
					YxUtil.showToast(context, "您的网络不给力，请稍后再试！");
				} else {
					if (null != error && null != error.getMessage()) {
						YxUtil.showToast(context, error.getMessage());
					} else {
						YxUtil.showToast(context, "出现了一个未知错误");
					}
				}
			}
		} catch (Exception exception) {
			// Any exception from building the message is logged and its own message is shown
			// instead.
			YxLog.d(TAG, "----onFailure " + exception.getMessage());
			YxUtil.showToast(context, exception.getMessage());
		}
	}

	@Override
	public void onFinish() {
		YxLog.d(TAG, "----onFailure closePrompt----");
		YxUtil.closePrompt();
	}

	@Override
	public void onStart() {
		YxUtil.loadPromptNotTitle(context, context.getString(R.string.login_warning));
	}

	@Override
	public void onSuccess(JSONObject response) {
		YxUtil.closePrompt();
		if (null != callBackHandler) {
			callBackHandler.handler(response);
		}
	}

	public void setCallBackHandler(CallBackHandler callBackHandler) {
		this.callBackHandler = callBackHandler;
	}

}
