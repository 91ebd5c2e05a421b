/*
 * Handles the reply to an automatic login request: onStart shows a login prompt, and onSuccess,
 * onFailure and onFinish close it. A reply with code 100 is stored as the app config and the
 * logged-in user, then MainActivity opens with the reply's "url" as both current and home URL.
 * Other replies and request failures show a message and usually open LoginActivity. Both the
 * success and failure paths end by finishing the activity passed in, so it must be the screen to
 * leave.
 */
package com.yx129.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yx129.R;
import com.yx129.activity.LoginActivity;
import com.yx129.activity.MainActivity;
import com.yx129.bean.User;
import com.yx129.bean.UserManager;
import com.yx129.bean.YxAppCfg;
import com.yx129.util.YxJsonUtil;
import com.yx129.util.YxLog;
import com.yx129.util.YxUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class YxAutoLoginJsonHttpResponseHandler extends JsonHttpResponseHandler {
	public static final String TAG = "YxAutoLoginJsonHttpResponseHandler";
	public Activity context;
	protected String phone = "";
	protected String password = "";
	private AlertDialog.Builder tipDialog;

	public YxAutoLoginJsonHttpResponseHandler(Activity context) {
		this.context = context;
	}

	private void showTip(String msg) {
		try {
			// The builder is created once and then reused; later calls only swap the message and
			// show it again.
			if (tipDialog == null) {
				tipDialog = new AlertDialog.Builder(context);
				tipDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				tipDialog.setTitle("提示");
				tipDialog.setMessage(msg);
				tipDialog.show();
			} else {
				tipDialog.setMessage(msg);
				tipDialog.show();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onFailure(Throwable error, JSONObject errorResponse) {
		YxUtil.closePrompt();
		YxLog.d(TAG, "----onFailure " + errorResponse);
		try {
			// A non-empty error body wins; otherwise an IOException gives the network message,
			// then the error's own message, then a generic text.
			if (null != errorResponse && errorResponse.toString().length() > 0) {
				YxLog.d(TAG, "----onFailure " + errorResponse.toString());
				String errorMsg = YxUtil.isNull(errorResponse.toString()) ? context.getResources().getString(R.string.login_fail) : errorResponse.toString();
				YxUtil.showToast(context, errorMsg);
			} else {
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
		} catch (Exception e) {
			YxUtil.showToast(context, e.getMessage());
		}

		// 自动登陆失败回到登录页面
		Intent toLogin = new Intent(context, LoginActivity.class);
		// NEW_TASK lets LoginActivity start even if the context is not in a usual task state.
		toLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(toLogin);
		context.finish();
	}

	@Override
	public void onFinish() {
		YxUtil.closePrompt();
	}

	@Override
	public void onStart() {
		YxUtil.loadPromptNotTitle(context, context.getString(R.string.login_warning));
	}

	@Override
	public void onSuccess(JSONObject response) {
		YxUtil.closePrompt();
		setUserInfo(response);
	}

	protected void setUserInfo(JSONObject response) {
		// 获得登录用户信息
		if (null != response && YxJsonUtil.getInt(response, "code", 0) == 100) {
			YxAppCfg yxAppCfg = new YxAppCfg();
			YxLog.d(TAG, "----" + response.toString());
			try {
				// 记录登陆用户信息
				yxAppCfg.setAcc_id(response.getString(YxAppCfg.ACC_ID));
				yxAppCfg.setLoginUserInfo(response.toString());

				try {
					// A User that cannot be parsed is only printed, and navigation to MainActivity
					// still goes ahead.
					User loginedUser = new User(response);
					UserManager.getInstance().setLoginUserInfo(loginedUser);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 跳转到首页
				Intent intent = new Intent(context, MainActivity.class);
				// An absent "url" becomes an empty string for both extras.
				String url = YxJsonUtil.getString(response, "url", "");
				intent.putExtra("currentAccessUrl", url);
				intent.putExtra("homeUrl", url);
				context.startActivity(intent);
			} catch (Exception e) {
				// 登录信息不全时回到登录页面
				YxUtil.showToast(context, context.getString(R.string.login_fail));
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		} else {
			// 自动登陆失败时
			if (null != response && !"".equals(response)) {
				// Uses the server's "msg" when present, or else the login-failure string.
				String msg = YxJsonUtil.getString(response, "msg", context.getString(R.string.login_fail));
				// On this one device model the message is shown in a dialog instead of a toast.
				if ("Coolpad 5890".equalsIgnoreCase(android.os.Build.MODEL)) {
					showTip(msg);
				} else {
					YxUtil.showToast(context, msg);
				}
				// 登录失败页面跳转
				Intent toLogin = new Intent(context, LoginActivity.class);
				context.startActivity(toLogin);
			} else {
				// With a null response only a toast is shown and no login screen is opened, but
				// the activity is still finished below.
				YxUtil.showToast(context, context.getString(R.string.login_fail));
			}
		}

		// Runs after every branch, so the calling activity closes whether login succeeded or not.
		context.finish();
	}
}
