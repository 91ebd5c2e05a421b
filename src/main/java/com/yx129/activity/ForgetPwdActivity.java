/*
 * Shows the forgot-password web page in a WebView with a back button, a progress bar and a reload
 * panel. onCreate calls init to find views, attach the custom client and apply shared WebView
 * settings. Then setViewContent sets the title and loads the page by calling the client's
 * shouldOverrideUrlLoading directly. That method checks connectivity first, then either shows the
 * WebView and loads, or shows the reload panel with a Reload listener for the same URL. Load
 * errors and SSL errors both hide the progress bar; load errors also switch to the reload panel.
 */
package com.yx129.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yx129.R;
import com.yx129.context.YxApplication;
import com.yx129.net.YxHttpUtil;
import com.yx129.util.YxUtil;

public class ForgetPwdActivity extends Activity implements View.OnClickListener
{
	private ProgressBar progressbar;
	private Button btn_pubtop_back;
	private Button btn_main_exit;
	private WebView web_main_web;
	private TextView txt_pubtop_title;
	private View ll_reload;
	private TextView tv_error;
	private YxWebViewClient webViewClient;
	private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    	this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去除title
        setContentView(R.layout.main_activity);
        init();
        setViewContent();
    }
    
    /**
     * 初始化界面
     */
    private void init()
    {
    	mContext = this;
    	txt_pubtop_title=(TextView) findViewById(R.id.txt_pubtop_title);
    	btn_pubtop_back=(Button) findViewById(R.id.btn_pubtop_back);
    	web_main_web=(WebView) findViewById(R.id.web_main_web);
    	progressbar=(ProgressBar) findViewById(R.id.progressbar);
		btn_main_exit=(Button) findViewById(R.id.btn_main_exit);
		// The exit button from the shared layout is hidden on this screen; only back is wired.
		btn_main_exit.setVisibility(View.GONE);
		webViewClient=new YxWebViewClient();
		web_main_web.setWebViewClient(webViewClient);
		ll_reload=findViewById(R.id.ll_reload);
		tv_error=(TextView) findViewById(R.id.tv_error);
		YxHttpUtil.setWebViewSettings(web_main_web.getSettings(),this);
	}
    
    /**
     * 设置界面布局
     */
	private void setViewContent(){
		txt_pubtop_title.setText(R.string.forget_pwd_txt);
		btn_pubtop_back.setText(R.string.back);
		btn_pubtop_back.setOnClickListener(this);
		YxHttpUtil.setWebViewSettings(web_main_web.getSettings(),this);
		// Calling the client method directly, rather than loadUrl, gives the first load the same
		// connectivity check and panel handling as later navigations.
		webViewClient.shouldOverrideUrlLoading(web_main_web, YxApplication.getInstance().getHostName() + "forget_password.php");
	}

    /**
	 * 处理加载页面出错的情况.
	 * @param errorCode
	 */
	public void errorCase(int errorCode, String adress){
		String errorContent=null;
		// Picks the message by code: 404 and 501 get specific prompts, any other code the generic
		// one. The numeric code is prepended, e.g. 404 directly followed by the not-found prompt.
		switch(errorCode){
			case 404:
				errorContent="找不到页面，确定要重新加载吗？";
			break;
			case 501:
				errorContent="网络出现异常，确定要重新加载吗？";
			break;
			default:
				errorContent="加载出错，确定要重新加载吗？";
			break;
		}
        android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
            	// Confirming reloads the WebView's current page, not a stored URL.
            	web_main_web.reload();
            }

        };
        YxUtil.promptDialog(this, errorCode+errorContent, listener);
	}

	/**
	 * 重新加载
	 *
	 */
	public class Reload implements View.OnClickListener{
		public String url;
		public Reload(String s){
			url=s;
		}
		
		public void onClick(View v)
		{
			web_main_web.clearView();
			// Re-enters the client's load path, so the connectivity check runs again and the panel
			// reappears if the network is still down.
			webViewClient.shouldOverrideUrlLoading(web_main_web, url);
		}
	}

	/**
	 * 加载html内容
	 */
	private class YxWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			try{
				if(YxUtil.isNetworkAvailable(mContext)){
					ll_reload.setVisibility(View.GONE);
					web_main_web.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.VISIBLE);
					view.loadUrl(url);
				}else{
					ll_reload.setVisibility(View.VISIBLE);
	                ll_reload.setOnClickListener(new Reload(url));
					tv_error.setText(getResources().getString(R.string.netWorkUnWork));
					web_main_web.setVisibility(View.GONE);
				}
			}catch(Exception e){
				Log.d("", e.getMessage());
			}
			// Returning true tells the WebView this client handled the URL, so it does not load it
			// itself. Loading happens only through the loadUrl call above.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressbar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			progressbar.setVisibility(View.GONE);
			ll_reload.setVisibility(View.VISIBLE);
			// The reload panel retries failingUrl, which may differ from the URL first requested.
			ll_reload.setOnClickListener(new Reload(failingUrl));
			tv_error.setText(getResources().getString(R.string.errorWork));
			web_main_web.setVisibility(View.GONE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			progressbar.setVisibility(View.GONE);
			// Cancelling the handler stops the load on any certificate error, and the reload panel
			// is not shown in this case.
			handler.cancel();
			super.onReceivedSslError(view, handler, error);
		}
	}
	@Override
	public void onClick(View v)
	{
		switch( v.getId() )
		{
			case R.id.btn_pubtop_back:finish();  break;
		}
	}
}
