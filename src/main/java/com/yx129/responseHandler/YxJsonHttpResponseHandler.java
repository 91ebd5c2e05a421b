package com.yx129.responseHandler;

import android.app.Activity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yx129.R;
import com.yx129.util.YxJsonUtil;
import com.yx129.util.YxUtil;

import org.json.JSONObject;

/**
 * General handler for JSON requests. It shows a loading prompt while the request runs. A failure
 * toasts the error string or a network warning. A success goes to a CallBackHandler if one was
 * set, otherwise the response's msg field is toasted.
 */
public class YxJsonHttpResponseHandler extends JsonHttpResponseHandler {

	private final static String TAG = "YxJsonHttpResponseHandler";
	protected Activity context;
	/**
	 * Null unless setCallBackHandler is called; it must be set before the response arrives to take
	 * effect.
	 */
	protected CallBackHandler callBackHandler; 
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public YxJsonHttpResponseHandler(Activity context) {
		super();
		this.context = context;
	}

	@Override
	public void onStart() {
		YxUtil.loadPrompt(this.context);
	}

	@Override
	public void onFinish() {
		YxUtil.closePrompt();
	}

	@Override
	public void onFailure(String string, Throwable throwable) {
		// An empty error string, as judged by YxUtil.isNull, is replaced by the
		// network-unavailable warning.
		String msg=YxUtil.isNull(string.toString())?
						this.context.getString(R.string.netWorkUnWorkWarning):string.toString();
		YxUtil.showToast(this.context, msg);
	}
	
	@Override
	public void onSuccess(JSONObject jsonObj) {
		YxUtil.closePrompt();
		// A set callback takes over completely, and no toast is shown.
		if (callBackHandler != null) {
			callBackHandler.handler(jsonObj);
		}else if (jsonObj != null
				&&  YxJsonUtil.getInt(jsonObj,"code", 0) == 100) {
			YxUtil.showToast(this.context, YxJsonUtil.getString(jsonObj, "msg",""));
		} else {
			YxUtil.showToast(this.context, YxJsonUtil.getString(jsonObj, "msg",""));
		}
	}
	
	/**
	 * @Description 设置处理句柄
	 */
	public void setCallBackHandler(CallBackHandler callBackHandler) {
		this.callBackHandler = callBackHandler;
	}

}
