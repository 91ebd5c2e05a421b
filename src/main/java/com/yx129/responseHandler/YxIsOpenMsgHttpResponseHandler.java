/*
 * Handles a request whose response says whether messages are open. Loading prompts bracket the
 * request. A response with code 100 stores if_open as a boolean in YxAppCfg and opens
 * RegisterActivity; any other response stores false and stays on the screen. A failure toasts the
 * response text or a default message, opens LoginActivity and finishes the current activity.
 */
package com.yx129.responseHandler;

import android.app.Activity;
import android.content.Intent;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yx129.R;
import com.yx129.activity.LoginActivity;
import com.yx129.activity.RegisterActivity;
import com.yx129.bean.YxAppCfg;
import com.yx129.util.YxJsonUtil;
import com.yx129.util.YxLog;
import com.yx129.util.YxUtil;

import org.json.JSONObject;

public class YxIsOpenMsgHttpResponseHandler extends JsonHttpResponseHandler {

	private static final String TAG = "YxIsOpenMsgHttpResponseHandler";
	protected Activity context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public YxIsOpenMsgHttpResponseHandler(Activity context) {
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
	public void onFailure(Throwable throwable, JSONObject jsonObj) {
		YxLog.d(TAG, "----onFailure " + jsonObj.toString());
		String msg = YxUtil.isNull(jsonObj.toString()) ? this.context
				.getString(R.string.login_fail) : jsonObj.toString();
		// 吐司提示
		YxUtil.showToast(this.context, msg);
		// 跳转界面
		this.context.startActivity(new Intent(this.context,
				LoginActivity.class));
		// Finishing removes this activity from the back stack once LoginActivity is shown.
		this.context.finish();
	}
	@Override
	public void onSuccess(JSONObject jsonObj) {
		YxUtil.closePrompt();
		YxAppCfg cfg = new YxAppCfg();
		if (jsonObj != null
				&& YxJsonUtil.getInt(jsonObj, "code", 0) == 100) {
			cfg.setIsOpenMessage(YxJsonUtil.getInt(jsonObj, "if_open", 0) != 0);
			this.context.startActivity(new Intent(this.context,
					RegisterActivity.class));
		} else {
			cfg.setIsOpenMessage(false);
		}
	}

}
