/*
 * Shows the terms agreement in a WebView. onCreate reuses the main_activity layout, init binds the
 * title, back button and WebView, and setView sets the texts and the WebView settings. When the
 * network is up it fetches the agreement page as text through YxHttpUtil;
 * MyAsyncHttpResponseHandler shows a loading prompt while the request runs and loads the returned
 * HTML into the WebView. Without a network only a toast is shown and the WebView stays empty.
 */
package com.yx129.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.yx129.R;
import com.yx129.net.YxHttpUtil;
import com.yx129.util.YxUtil;

import org.apache.http.Header;

public class TermsActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "TermsActivity";
	private Context mContext;
	private TextView txt_pubtop_title;
	private Button btn_pubtop_back;
	private WebView web_main_web;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main_activity);
		this.init();
		this.setView();
	}

	private void init()
	{
		mContext = this;
		txt_pubtop_title = (TextView) this.findViewById(R.id.txt_pubtop_title);
		btn_pubtop_back = (Button) this.findViewById(R.id.btn_pubtop_back);
		web_main_web = (WebView) this.findViewById(R.id.web_main_web);
		btn_pubtop_back.setOnClickListener(this);
	}

	private void setView()
	{
		txt_pubtop_title.setText(getString(R.string.terms_item));
		btn_pubtop_back.setText(getString(R.string.back));
		// Settings are applied before any content is loaded into the view.
		YxHttpUtil.setWebViewSettings(web_main_web.getSettings(), this);
		
		if (YxUtil.isNetworkAvailable(mContext))
		{
			String url = "http://m.hospital-app.example/api/minisite/templates/agreement.html";
			// The page is downloaded as a string and placed in the WebView by the handler, so the
			// WebView itself never navigates to this address.
			YxHttpUtil.get(url, new MyAsyncHttpResponseHandler());
		}
		else
		{
			YxUtil.netWorkUnWorkToast(mContext);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_pubtop_back:
			this.finish();
			break;
		}
	}

	/**
	 * onStart opens the prompt; onSuccess and onFinish both close it, so it also closes after a
	 * failed request, which has no handler here and leaves the page blank.
	 */
	private class MyAsyncHttpResponseHandler extends TextHttpResponseHandler
	{
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString)
		{
			YxUtil.closePrompt();
			Log.d(TAG, "------MyAsyncHttpResponseHandler.onSuccess--- statusCode = " + statusCode + "  responseBody = " + responseString);
			// loadData shows the text as the page body, with the charset given in the MIME string.
			web_main_web.loadData(responseString, "text/html; charset=UTF-8", null);
		}
		
		@Override
		public void onStart()
		{
			YxUtil.loadPromptNotTitle(mContext);
			Log.d(TAG, "------MyAsyncHttpResponseHandler.onStart---");
		}

		@Override
		public void onFinish()
		{
			YxUtil.closePrompt();
			Log.d(TAG, "------MyAsyncHttpResponseHandler.onFinish---");
		}
	}
}
