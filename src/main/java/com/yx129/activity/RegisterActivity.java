/*
 * Runs the phone registration screen. onCreate inflates the layout, init collects its views into a
 * ContentView holder, and setView wires the click listeners and shows the captcha row only when
 * the app config enables messages. The captcha button checks the phone number, posts a send_code
 * request and starts a one-second countdown on a background thread that updates the button through
 * handlerCodeTime. The register button checks the form and posts the registration JSON;
 * loginCallBackHandler stores the returned account and opens MainActivity. timeValidate and
 * countTimeIsActivity are shared by the click handler, the countdown thread, the handler and the
 * send_code callback.
 */
package com.yx129.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx129.R;
import com.yx129.bean.User;
import com.yx129.bean.UserManager;
import com.yx129.bean.YxAppCfg;
import com.yx129.context.YxApplication;
import com.yx129.handler.YxJsonHttpResponseHandler;
import com.yx129.net.YxHttpUtil;
import com.yx129.responseHandler.CallBackHandler;
import com.yx129.util.YxJsonUtil;
import com.yx129.util.YxLog;
import com.yx129.util.YxUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener
{
	private Context mContext;
	/**
	 * Filled once in init; every later method reads the views from here, so init must run before
	 * setView or any click.
	 */
	private ContentView cView;
	private static final String TAG = "RegisterActivity";
	private YxApplication mExitAllActivity;
	/**
	 * Copied from the config in setView; onClick uses it to decide whether an empty captcha blocks
	 * registration.
	 */
	private boolean isOpenMSG = false;
	/**
	 * Countdown seconds left on the captcha button; 10 is both the start value and the value the
	 * handler restores when it reaches 0.
	 */
	private int timeValidate = 10;
	/**
	 * Keeps the countdown thread looping; a failed send_code reply sets it false so the loop ends
	 * early.
	 */
	private boolean countTimeIsActivity = false;

	protected YxAppCfg appCfg = new YxAppCfg();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.register_activity);
		this.init();
		this.setView();
	}
	
	protected void init()
	{
		mContext = this;
		// Uses mContext, so it must come after the assignment above.
		this.initExitActivity();

		cView = new ContentView();
		cView.txt_pubtop_title = (TextView) this.findViewById(R.id.txt_pubtop_title);
		cView.txt_reg_terms = (TextView) this.findViewById(R.id.txt_reg_terms);
		cView.btn_pubtop_back = (Button) this.findViewById(R.id.btn_pubtop_back);
		cView.btn_reg_reg = (Button) this.findViewById(R.id.btn_reg_reg);
		cView.btn_reg_getcaptcha = (Button) this.findViewById(R.id.btn_reg_getcaptcha);
		cView.edt_reg_password = (EditText) this.findViewById(R.id.edt_reg_password);
		cView.edt_reg_phone = (EditText) this.findViewById(R.id.edt_reg_phone);
		cView.edt_reg_check_psw = (EditText) this.findViewById(R.id.edt_reg_check_psw);
		cView.edt_reg_captcha = (EditText) this.findViewById(R.id.edt_reg_captcha);
		cView.cbx_reg_terms = (CheckBox) this.findViewById(R.id.cbx_reg_terms);
		cView.layout_getcaptcha = (LinearLayout) this.findViewById(R.id.layout_getcaptcha);
	}
	
	public void setView()
	{
		cView.txt_pubtop_title.setText(R.string.register_txt);
		String txt = getString(R.string.tongyi) + getString(R.string.tiaokuan) + getString(R.string.neirong);
		cView.txt_reg_terms.setText(Html.fromHtml(txt));
		
		cView.txt_reg_terms.setOnClickListener(this);
		cView.btn_pubtop_back.setOnClickListener(this);
		cView.btn_reg_reg.setOnClickListener(this);
		cView.btn_reg_getcaptcha.setOnClickListener(this);
		
		// The row visibility and the captcha check in onClick both follow this one value, so a
		// hidden row never demands a code.
		isOpenMSG = appCfg.getIsOpenMessage();
		if (isOpenMSG)
		{
			cView.layout_getcaptcha.setVisibility(View.VISIBLE);
		}
		else
		{
			cView.layout_getcaptcha.setVisibility(View.GONE);
		}
	}

	/**
	 * 内容类
	 */
	private class ContentView
	{
		private TextView txt_pubtop_title;
		private TextView txt_reg_terms;
		private Button btn_pubtop_back;
		private Button btn_reg_reg;
		private EditText edt_reg_phone;
		private EditText edt_reg_password;
		private EditText edt_reg_check_psw;
		private EditText edt_reg_captcha;
		private CheckBox cbx_reg_terms;
		private Button btn_reg_getcaptcha;
		private LinearLayout layout_getcaptcha;
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_pubtop_back: // 返回
			this.finish();
			break;
		case R.id.txt_reg_terms: // 条款协议
			startActivity(new Intent(mContext, TermsActivity.class));
			break;
		case R.id.btn_reg_getcaptcha: // 获取验证码
			// The phone must be non-empty and match 1, then a digit 3-8, then nine digits:
			// 13812345678 passes, 12812345678 fails at the second digit.
			String phn = cView.edt_reg_phone.getText().toString();
			if (YxUtil.isNull(phn))
			{
				YxUtil.showToast(mContext, getString(R.string.need_input_phone));
			}
			else if (!phn.matches("^[1][3-8]\\d{9}$"))
			{
				YxUtil.showToast(mContext, getString(R.string.need_input_valid_phone));
			}
			else
			{
				// The first tick is shown here at once (10) and the counter drops to 9, so the
				// thread's first message, one second later, shows 9.
				cView.btn_reg_getcaptcha.setText(timeValidate + getString(R.string.get_after));
				timeValidate--;
				cView.btn_reg_getcaptcha.setTextColor(getResources().getColor(R.color.btn_reg_getps_focus));
				// The button stays unclickable until handlerCodeTime sees timeValidate at 0 and
				// restores it.
				cView.btn_reg_getcaptcha.setClickable(false);
				countTimeIsActivity = true;
				handlerCaptchaMessage(phn);
				// A new countdown thread is started on each accepted click; it runs while
				// timeValidate is above 0 and countTimeIsActivity is true.
				new Thread(new CaptchaValidateTime()).start();
			}
			break;
		case R.id.btn_reg_reg: // 注册
			// The terms box is checked before any field, so an unchecked box hides all other
			// validation messages.
			if (!cView.cbx_reg_terms.isChecked())
			{
				YxUtil.showToast(mContext, getString(R.string.need_to_agree));
			}
			else
			{
				String phone = cView.edt_reg_phone.getText().toString();
				String pwd = cView.edt_reg_password.getText().toString();
				String repwd = cView.edt_reg_check_psw.getText().toString();
				String recaptcha = cView.edt_reg_captcha.getText().toString();
				// Checks run in order and stop at the first failure: phone, phone format,
				// password, length of at least 6, confirmation, its length, equality, then the
				// captcha only when messages are on.
				if (YxUtil.isNull(phone))
				{
					YxUtil.showToast(mContext, getString(R.string.need_input_phone));
				}
				else if (!phone.matches("^[1][3-8]\\d{9}$"))
				{
					YxUtil.showToast(mContext, getString(R.string.need_input_valid_phone));
				}
				else if (YxUtil.isNull(pwd))
				{
					YxUtil.showToast(mContext, getString(R.string.need_input_password));
				}
				else if (pwd.length() < 6)
				{
					YxUtil.showToast(mContext, getString(R.string.password_limit));
				}
				else if (YxUtil.isNull(repwd))
				{
					YxUtil.showToast(mContext, getString(R.string.need_confirm_passowd));
				}
				else if (repwd.length() < 6)
				{
					YxUtil.showToast(mContext, getString(R.string.password_limit));
				}
				else if (!pwd.equals(repwd))
				{
					YxUtil.showToast(mContext, getString(R.string.passowd_diff));
				}
				else
				{
					if (isOpenMSG)
					{
						if (YxUtil.isNull(recaptcha))
						{
							YxUtil.showToast(mContext, getString(R.string.need_valid_code));
							// Returning here skips the break; nothing follows the switch, so the
							// effect is the same.
							return;
						}
					}
					// With messages off the captcha field is hidden and is usually empty; register
					// then leaves out the code key.
					this.register(phone, pwd, recaptcha);
				}
			}
			break;
		}
	}
	
	private void register(String phone, String pwd, String code)
	{
		// The registration endpoint sits on the host name held by YxApplication.
		String url = YxApplication.getInstance().getHostName() + "api/index.php?action=register&fun=phone_register";
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("phone", phone);
			jsonObj.put("password", pwd);
			// The code key is sent only when the user typed one.
			if (!YxUtil.isNull(code))
			{
				jsonObj.put("code", code);
			}
			jsonObj.put("hospital_id", YxApplication.getInstance().getHospitalId());
			
			StringEntity entity = new StringEntity(jsonObj.toString());
			YxJsonHttpResponseHandler handler = new YxJsonHttpResponseHandler(this);
			// The reply goes to loginCallBackHandler, which handles both success and failure.
			handler.setCallBackHandler(this.loginCallBackHandler);
			YxHttpUtil.getClient().post(mContext, url, entity, "UTF-8", handler);
		}
		catch (Exception e)
		{
			// A failure to build the JSON or the entity is only printed; the user sees no message.
			e.printStackTrace();
		}
	}

	public CallBackHandler loginCallBackHandler = new CallBackHandler()
	{
		@Override
		public void handler(JSONObject response)
		{
			try
			{
				// Only code 100 counts as success; a missing code reads as 0 and takes the failure
				// branch.
				if (null != response && YxJsonUtil.getInt(response, "code", 0) == 100)
				{
					YxUtil.showToast(mContext, mContext.getString(R.string.login_success));

					// 存储账户信息
					YxAppCfg cfg = new YxAppCfg();
					YxLog.d(TAG, "----" + response.toString());
					try
					{
						// JSONObject.getString throws when the account id key is missing, so such
						// a reply shows fail_register and never opens MainActivity.
						cfg.setAcc_id(response.getString(YxAppCfg.ACC_ID));
						cfg.setLoginUserInfo(response.toString());
						User user = new User(response);
						UserManager.setLoginUserInfo(user);
						
						Intent intent = new Intent(mContext, MainActivity.class);
						// The url field, or an empty string if it is absent, is passed to
						// MainActivity as both the current and the home address.
						String result = YxJsonUtil.getString(response, "url", "");
						intent.putExtra("currentAccessUrl", result);
						intent.putExtra("homeUrl", result);
						mContext.startActivity(intent);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						YxUtil.showToast(mContext, getString(R.string.fail_register));
					}
				}
				else
				{
					// A null reply shows the generic failure; otherwise the server's msg is shown,
					// with fail_register as the fallback.
					if ((response == null || response.equals("")))
					{
						YxUtil.showToast(mContext, getString(R.string.fail_register));
					}
					else
					{
						YxUtil.showToast(mContext, YxJsonUtil.getString(response, "msg", getString(R.string.fail_register)));
					}
				}
			}
			catch (Exception ex)
			{
				// Any other error shows its exception message as the toast.
				YxUtil.showToast(mContext, ex.getMessage());
			}
		}
	};

	private void handlerCaptchaMessage(String phone)
	{
		// The countdown is already running when this request is sent, so the button is locked
		// during the request.
		String url = YxApplication.getInstance().getHostName() + "api/index.php?action=register&fun=send_code";
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("phone", phone);
			StringEntity entity = new StringEntity(jsonObj.toString());
			YxJsonHttpResponseHandler handler = new YxJsonHttpResponseHandler(this);
			handler.setCallBackHandler(new CallBackHandler()
			{
				@Override
				public void handler(JSONObject response)
				{
					if (null != response)
					{
						String resultMsg = YxJsonUtil.getString(response, "msg", "");
						int code = YxJsonUtil.getInt(response, "code", 0);
						// Like registration, only code 100 counts as success; either way the
						// server's msg, possibly empty, is shown.
						if (code == 100)
						{
							YxLog.d(TAG, "---success  resultMsg : " + resultMsg);
							YxUtil.showToast(mContext, resultMsg);
						}
						else
						{
							YxLog.d(TAG, "---fail  resultMsg : " + resultMsg);

							// Ends the countdown at once so the user can ask again: the thread's
							// loop condition fails and the next tick takes the handler's reset
							// branch.
							countTimeIsActivity = false;
							timeValidate = 0;

							YxUtil.showToast(mContext, resultMsg);
						}
					}
				}
			});
			YxHttpUtil.getClient().post(mContext, url, entity, "UTF-8", handler);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Created on the main thread with the activity, so handleMessage runs there and may touch the
	 * button; it ignores msg.what.
	 */
	private Handler handlerCodeTime = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Each message shows the current count and then lowers it; at 0 it unlocks the button,
			// restores its text and color and resets the count to 10 for the next request.
			if (timeValidate > 0)
			{
				cView.btn_reg_getcaptcha.setText(timeValidate + mContext.getString(R.string.reget_captcha));
				timeValidate--;
			}
			else
			{
				cView.btn_reg_getcaptcha.setClickable(true);
				cView.btn_reg_getcaptcha.setText(mContext.getString(R.string.get_captcha));
				cView.btn_reg_getcaptcha.setTextColor(Color.WHITE);
				timeValidate = 10;
			}

			super.handleMessage(msg);
		}
	};
	
	/**
	 * 注册时获取短信验证码倒数时间
	 * 
	 */
	private class CaptchaValidateTime implements Runnable
	{

		@Override
		public void run()
		{
			// Both conditions are checked only between ticks, so after a change the thread still
			// finishes its current one-second sleep and sends one more message.
			while (timeValidate > 0 && countTimeIsActivity)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				Message message = new Message();
				message.what = 1;
				// The thread only signals; all reads of the count for display and all view changes
				// happen in the handler.
				handlerCodeTime.sendMessage(message);
			}
		}
	}

	/**
	 * 添加Activity到容器中并初始化
	 */
	private void initExitActivity()
	{
		((YxApplication) getApplication()).addActivity((Activity) mContext);
		// Stored in a field; the registration itself is done by the addActivity call above.
		mExitAllActivity = (YxApplication) this.getApplicationContext();
	}
}
