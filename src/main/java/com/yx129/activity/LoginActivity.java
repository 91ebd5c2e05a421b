/*
 * Login screen: it fills the form from the stored account and flags in YxAppCfg and checks the
 * phone and password on the login button. It posts them as JSON, with the hospital id and current
 * location, to the login endpoint. On a response whose code is 100, it stores the account and
 * flags, puts the user into UserManager and opens MainActivity with the returned url. The register
 * button first asks the server whether SMS verification is open, and the handler decides what
 * follows. The forgot-password button opens ForgetPwdActivity. init must run before setView,
 * because setView uses the views that init looks up.
 */
package com.yx129.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.yx129.R;
import com.yx129.bean.User;
import com.yx129.bean.UserManager;
import com.yx129.bean.YxAppCfg;
import com.yx129.context.YxApplication;
import com.yx129.handler.YxIsOpenMsgHttpResponseHandler;
import com.yx129.handler.YxLoginJsonHttpResponseHandler;
import com.yx129.net.YxHttpUtil;
import com.yx129.responseHandler.CallBackHandler;
import com.yx129.util.YxJsonUtil;
import com.yx129.util.YxLog;
import com.yx129.util.YxUtil;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends Activity implements View.OnClickListener
{
	private Context mContext;
	private ContentView cView;
	private static final String TAG = "LoginActivity";

	/**
	 * Read by setView to fill the form and written by loginSuccess, so both see the same stored
	 * settings.
	 */
	protected YxAppCfg appCfg = new YxAppCfg();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView; Android throws if content was already
		// added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.login_activity);
		// Must come before setView, which dereferences every cView field that init assigns.
		this.init();
		this.setView();
	}

	protected void init()
	{
		mContext = this;
		((YxApplication) getApplication()).addActivity(this);

		cView = new ContentView();
		cView.edt_login_phone = (EditText) this.findViewById(R.id.edt_login_phone);
		cView.edt_login_password = (EditText) this.findViewById(R.id.edt_login_password);
		cView.cbx_login_remember = (CheckBox) this.findViewById(R.id.cbx_login_remember);
		cView.cbx_login_auto = (CheckBox) this.findViewById(R.id.cbx_login_auto);
		cView.btn_login_login = (Button) this.findViewById(R.id.btn_login_login);
		cView.btn_login_reg = (Button) this.findViewById(R.id.btn_login_reg);
		cView.btn_login_forgotPassword = (Button) this.findViewById(R.id.btn_login_forgotPassword);
	}

	public void setView()
	{
		// The phone and password are filled in only when "remember" was stored; the two checkboxes
		// show the stored flags either way.
		if (appCfg.getIsRememberLogin())
		{
			cView.edt_login_phone.setText(appCfg.getAccount());
			cView.edt_login_password.setText(appCfg.getPassword());
		}
		cView.cbx_login_remember.setChecked(appCfg.getIsRememberLogin());
		cView.cbx_login_auto.setChecked(appCfg.getIsAutoLogin());

		cView.btn_login_login.setOnClickListener(this);
		cView.btn_login_reg.setOnClickListener(this);
		cView.btn_login_forgotPassword.setOnClickListener(this);
	}

	/**
	 * 内容类
	 */
	private class ContentView
	{
		private EditText edt_login_phone;
		private EditText edt_login_password;
		private CheckBox cbx_login_remember;
		private CheckBox cbx_login_auto;
		private Button btn_login_login;
		private Button btn_login_reg;
		private Button btn_login_forgotPassword;
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_login_login: // 登录
			String phone = cView.edt_login_phone.getText().toString();
			String pwd = cView.edt_login_password.getText().toString();
			// The checks run in order (empty phone, phone format, empty password), and only the
			// first failure shows a toast.
			if (YxUtil.isNull(phone))
			{
				YxUtil.showToast(mContext, getString(R.string.need_input_phone));
			}
			else if (!phone.matches("^[1][3-8]\\d{9}$"))
			{
				// Reached when the phone fails ^[1][3-8]\d{9}$: it needs 11 digits, a leading 1
				// and a second digit from 3 to 8. "13800000001" passes, while "12800000001" and
				// the 10-digit "1380000000" fail.
				YxUtil.showToast(mContext, getString(R.string.need_input_valid_phone));
			}
			else if (YxUtil.isNull(pwd))
			{
				YxUtil.showToast(mContext, getString(R.string.need_input_password));
			}
			else
			{
				// Runs only when all three checks pass; nothing else guards the request.
				this.login(phone, pwd);
			}
			break;
		case R.id.btn_login_reg: // 注册
			// Registration isn't opened here; YxIsOpenMsgHttpResponseHandler gets the server's
			// answer about SMS verification.
			this.isOpenMsg();
			break;
		case R.id.btn_login_forgotPassword: // 忘记密码
			startActivity(new Intent(mContext, ForgetPwdActivity.class));
			break;
		}
	}

	private void login(final String phone, final String pwd)
	{
		// Joined by plain concatenation, so the host name has to supply the separating slash.
		String url = YxApplication.getInstance().getHostName() + "api/index.php?action=login&fun=phone_login";
		JSONObject json = new JSONObject();
		try
		{
			json.put("phone", phone);
			json.put("password", pwd);
			json.put("hospital_id", YxApplication.getInstance().getHospitalId());
			// If building the body throws, the catch below only prints the stack trace: no request
			// is sent and no toast is shown.
			json.put("addrStr", YxApplication.getInstance().getLocation().getDetailAdr());
			json.put("province", YxApplication.getInstance().getLocation().getProvince());
			json.put("city", YxApplication.getInstance().getLocation().getCity());
			StringEntity entity = new StringEntity(json.toString(), "UTF-8");
			YxLoginJsonHttpResponseHandler handler = new YxLoginJsonHttpResponseHandler(this);
			handler.setCallBackHandler(new CallBackHandler()
			{
				@Override
				public void handler(JSONObject response)
				{
					// Success needs a non-null response with code exactly 100; a missing code
					// reads as 0 and falls to the message toast.
					if (null != response && YxJsonUtil.getInt(response, "code", 0) == 100)
					{
						// phone and pwd are the values typed when the button was pressed, captured
						// as finals for this callback.
						loginSuccess(response, phone, pwd);
					}
					else
					{
						YxUtil.showToast(mContext, YxJsonUtil.getString(response, "msg", getString(R.string.login_fail)));
					}
				}
			});
			YxHttpUtil.getClient().post(mContext, url, entity, "UTF-8", handler);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void loginSuccess(JSONObject response, String phone, String pwd)
	{
		YxLog.d(TAG, "----" + response.toString());
		try
		{
			// 存储账户信息
			appCfg.setAcc_id(response.getString(YxAppCfg.ACC_ID));
			// The whole raw response is kept as the user info, next to the acc_id read from it
			// just above.
			appCfg.setLoginUserInfo(response.toString());
			appCfg.setAccount(phone);
			appCfg.setPassword(pwd);
			// The remember and auto-login flags are saved from the checkboxes as they stand at the
			// moment the login succeeds.
			appCfg.setIsRememberLogin(cView.cbx_login_remember.isChecked());
			appCfg.setIsAutoLogin(cView.cbx_login_auto.isChecked());
			UserManager.setLoginUserInfo(new User(response));

			Intent intent = new Intent(mContext, MainActivity.class);
			// The same url, or "" when the response has none, becomes both the current page and
			// the home page of MainActivity.
			String url = YxJsonUtil.getString(response, "url", "");
			intent.putExtra("currentAccessUrl", url);
			intent.putExtra("homeUrl", url);
			startActivity(intent);
			// Finishing removes the login screen, so Back from MainActivity doesn't return to it.
			this.finish();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// For example, response.getString throws when ACC_ID is missing. Settings written
			// before the throw stay written.
			YxUtil.showToast(mContext, getString(R.string.login_fail));
		}
	}

	/**
	 * 查询是否开通短信验证，成功后进入注册页面
	 */
	private void isOpenMsg()
	{
		String url = YxApplication.getInstance().getHostName() + "api/index.php?action=register&fun=is_open_msg";
		JSONObject json = new JSONObject();
		try
		{
			json.put("hospital_id", YxApplication.getInstance().getHospitalId());
			StringEntity entity = new StringEntity(json.toString(), "UTF-8");
			// The body holds only the hospital id; the handler receives this activity so it can
			// act on the answer.
			YxHttpUtil.getClient().post(mContext, url, entity, "UTF-8", new YxIsOpenMsgHttpResponseHandler(this));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
