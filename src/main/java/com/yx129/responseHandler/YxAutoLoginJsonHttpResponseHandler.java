/*
 * Handles the JSON response of a login request. onStart shows a login prompt and onFinish closes
 * it. A success that contains ACC_ID saves acc_id and the whole response through setUserInfo,
 * toasts, opens MainActivity and finishes the current activity. A failure, or a success lacking
 * ACC_ID, toasts the response text or a default message, opens LoginActivity and finishes the
 * current activity. YxLoginJsonHttpResponseHandler reuses the prompts but replaces both result
 * paths.
 */
package com.yx129.responseHandler;

import android.app.Activity;
import android.content.Intent;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yx129.R;
import com.yx129.activity.LoginActivity;
import com.yx129.activity.MainActivity;
import com.yx129.bean.YxAppCfg;
import com.yx129.util.YxLog;
import com.yx129.util.YxUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class YxAutoLoginJsonHttpResponseHandler extends JsonHttpResponseHandler {

	private static final String TAG = "YxAutoLoginJsonHttpResponseHandler";
	protected Activity context;
	protected String phone = "";
	protected String password = "";

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public YxAutoLoginJsonHttpResponseHandler(Activity context) {
		super();
		this.context = context;
	}
	@Override
	public void onStart() {
		YxUtil.loadPromptNotTitle(this.context,
				this.context.getString(R.string.login_warning));
	}
	@Override
	public void onFinish() {
		YxUtil.closePrompt();
	}

	@Override
	public void onFailure(Throwable arg0, JSONObject jsobj) {
		YxLog.d(TAG, "----onFailure " + jsobj.toString());
		// The toast shows the raw response text, or the login-failed string when YxUtil.isNull
		// judges that text empty.
		String msg = YxUtil.isNull(jsobj.toString()) ? this.context
				.getString(R.string.login_fail) : jsobj.toString();
		YxUtil.showToast(this.context, msg);

		this.context.startActivity(new Intent(this.context, LoginActivity.class));
		this.context.finish();
	}
	@Override
	public void onSuccess(JSONObject jsobj) {
		YxUtil.closePrompt();
		// 没有账户信息时按登录失败处理
		if (!jsobj.has(YxAppCfg.ACC_ID)) {
			onFailure(null, jsobj);
			return;
		}
		// 执行登陆成功处理
		YxUtil.showToast(this.context, this.context.getString(R.string.login_success));
		// The login info is saved before MainActivity is started.
		this.setUserInfo(jsobj);
		Intent intent = new Intent(this.context, MainActivity.class);
		this.context.startActivity(intent);
		this.context.finish();
	}

	/**
	 * If getString throws, the exception is printed and neither acc_id nor the login info is
	 * written.
	 */
	protected void setUserInfo(JSONObject jsobj) {// 解析登入信息,初始化AppCfg,并保存
		if (jsobj != null) {
			YxAppCfg yxAppCfg = new YxAppCfg();
			YxLog.d(TAG, "----" + jsobj.toString());
			String acc_id;
			try {
				acc_id = jsobj.getString(YxAppCfg.ACC_ID);
				yxAppCfg.setAcc_id(acc_id);
				yxAppCfg.setLoginUserInfo(jsobj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
