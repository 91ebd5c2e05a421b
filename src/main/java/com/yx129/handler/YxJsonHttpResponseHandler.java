/*
 * Generic JSON response handler that shows no prompt: a successful reply is passed to an optional
 * CallBackHandler, and a failure shows a toast. setCallBackHandler must be called before the reply
 * arrives, or the success is silently dropped.
 */
package com.yx129.handler;

import android.app.Activity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yx129.R;
import com.yx129.responseHandler.CallBackHandler;
import com.yx129.util.YxUtil;

import org.json.JSONObject;

/**
 * 
 * 类：YxJsonHttpResponseHandler
 * 
 */
public class YxJsonHttpResponseHandler extends JsonHttpResponseHandler {
	private static final String TAG = "YxJsonHttpResponseHandler";
	protected Activity context;
	protected CallBackHandler callBackHandler;

	public YxJsonHttpResponseHandler(Activity context) {
		this.context = context;
	}

	/**
	 * Overrides the string-body failure callback, showing the raw content or, if it is null or
	 * empty, the network warning string.
	 */
	@Override
	public void onFailure(String content, Throwable error) {
		String errorMsg = context.getString(R.string.netWorkUnWorkWarning);
		if (null != content) {
			errorMsg = YxUtil.isNull(content) ? context.getString(R.string.netWorkUnWorkWarning) : content;
		}
		YxUtil.showToast(context, errorMsg);
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(JSONObject response) {
		if (null != callBackHandler) {
			callBackHandler.handler(response);
		}
	}

	public void setCallBackHandler(CallBackHandler callBackHandler) {
		this.callBackHandler = callBackHandler;
	}

}
