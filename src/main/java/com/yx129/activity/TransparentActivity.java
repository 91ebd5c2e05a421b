/*
 * Asks the user, in a dialog over a transparent screen, whether to open an address in a WebView
 * that belongs to another activity. start stores the caller, the WebView and the address in static
 * fields and launches the activity; onCreate builds a non-cancelable dialog from those fields. On
 * confirm with a network, the address loads in the WebView and the calling activity is finished;
 * without a network only a toast is shown. Either button closes this activity.
 */
package com.yx129.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.yx129.R;
import com.yx129.util.YxLog;
import com.yx129.util.YxUtil;

/**
 * 透明的Activity，询问是否在WebView中访问给定地址
 */
public class TransparentActivity extends Activity
{
	private Context mContext;
	/**
	 * Static, so the dialog always uses the values from the latest start call.
	 */
	private static WebView  webView;
	private static String resultString;
	private static Context startContext;

	/**
	 * startContext must be an Activity, because it is cast to one both here and on confirm.
	 */
	public static void start(Context startContext, WebView webView, String resultString)
	{
		TransparentActivity.startContext = startContext;
		TransparentActivity.webView = webView;
		TransparentActivity.resultString = resultString;

		Intent intent = new Intent(startContext, TransparentActivity.class);
		((Activity) startContext).startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.capture_activity);
		mContext = this;
		
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("是否访问" + resultString);
			builder.setTitle("温馨提示");
			// Not cancelable, so the dialog closes only through its two buttons and always ends
			// with finish().
			builder.setCancelable(false);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (YxUtil.isNetworkAvailable(mContext))
					{
						YxLog.d("-------------------------","==========resultStsring : " + resultString + " --webView : " + webView.toString());
						// The load is requested on the caller's WebView, and the caller is then
						// finished.
						webView.loadUrl(resultString);
						((Activity) startContext).finish();
					}
					else
					{
						YxUtil.showToast(mContext, "请检查网络链接是否正常，稍后再试");
					}
					// Runs on both branches, so this screen closes even when the network check
					// fails.
					finish();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			});
			builder.create().show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
