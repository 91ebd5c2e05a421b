/*
 * Handles the reply to a query on whether SMS messaging is open, showing a loading prompt at start
 * and closing it on finish or success. A reply with code 100 records the if_open flag in YxAppCfg
 * and opens RegisterActivity. Any other reply records false and stays on the current screen. A
 * request failure shows a toast, opens LoginActivity and finishes the current activity.
 */
package com.yx129.handler;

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

/**
 * 
 * 类：YxIsOpenMsgHttpResponseHandler
 * 
 * @note 查询手机短信是否开通并记录：查询成功后跳转注册页面，失败时回到登录页面
 * 
 */

public class YxIsOpenMsgHttpResponseHandler extends JsonHttpResponseHandler {
	private static final String TAG = "YxIsOpenMsgHttpResponseHandler";
	protected Activity context;

	public YxIsOpenMsgHttpResponseHandler(Activity context) {
		this.context = context;
	}

	@Override
	public void onFailure(Throwable error, JSONObject errorResponse) {
		try {
			String errorMsg = context.getString(R.string.login_fail);
			if (null != errorResponse) {
				YxLog.d(TAG, "----onFailure " + errorResponse.toString());
				// The raw error body is shown as the message unless it is empty.
				errorMsg = YxUtil.isNull(errorResponse.toString()) ? context.getString(R.string.login_fail) : errorResponse.toString();
			}
			YxUtil.showToast(context, errorMsg);
			context.startActivity(new Intent(context, LoginActivity.class));
			context.finish();
		} catch (Exception e) {
			// Any exception from showing the toast or starting the activity is only printed.
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish() {
		YxUtil.closePrompt();
	}

	@Override
	public void onStart() {
		YxUtil.loadPrompt(context);
	}

	@Override
	public void onSuccess(JSONObject response) {
		YxUtil.closePrompt();
		YxAppCfg yxAppCfg = new YxAppCfg();
		if (null != response && YxJsonUtil.getInt(response, "code", 0) == 100) {
			int ifOpen = YxJsonUtil.getInt(response, "if_open", 0);
			// Any non-zero if_open counts as open; a missing key defaults to 0, which means
			// closed.
			yxAppCfg.setIsOpenMessage(ifOpen != 0);
			context.startActivity(new Intent(context, RegisterActivity.class));
		} else {
			yxAppCfg.setIsOpenMessage(false);
		}

	}

}
