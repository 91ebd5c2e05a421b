/*
 * Routes the app's asynchronous GET and POST calls through one shared AsyncHttpClient with an
 * 11-second timeout, and configures WebView settings for script, storage and caching.
 */
package com.yx129.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.webkit.WebSettings;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;

/**
 * 使用YxHttpUtil 访问http接口
 */
public final class YxHttpUtil {

	/**
	 * Created once when the class loads and shared by all callers; any setting changed through
	 * getClient() affects every later request.
	 */
	private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	private static final int HTTP_CLIENT_TIMEOUT = 11000;
	static {
		// The static block runs before any method of this class can be called, so the timeout is
		// in place before the first request.
		asyncHttpClient.setTimeout(HTTP_CLIENT_TIMEOUT);
	}

	/**
	 * The get overloads differ only in handler type and optional params; each passes straight to
	 * the shared client, which runs the request asynchronously and reports the result through the
	 * handler.
	 */
	public static void get(String url, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		asyncHttpClient.get(url, asyncHttpResponseHandler);
	}

	public static void get(String url, BinaryHttpResponseHandler binaryHttpResponseHandler) {
		asyncHttpClient.get(url, binaryHttpResponseHandler);
	}

	public static void get(String url, JsonHttpResponseHandler jsonHttpResponseHandler) {
		asyncHttpClient.get(url, jsonHttpResponseHandler);
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		asyncHttpClient.get(url, params, asyncHttpResponseHandler);
	}

	public static void get(String url, RequestParams params,
			JsonHttpResponseHandler jsonHttpResponseHandler) {
		asyncHttpClient.get(url, params, jsonHttpResponseHandler);
	}

	/**
	 * Passes "UTF-8" in the client's content-type argument, and the context lets the client group
	 * this request with others from the same Context.
	 */
	public static void post(Context context, String url, HttpEntity entity, ResponseHandlerInterface responseHandler) {
		asyncHttpClient.post(context, url, entity, "UTF-8", responseHandler);
	}

	public static AsyncHttpClient getClient() {
		return asyncHttpClient;
	}

	/**
	 * 设置WEBVIEW
	 */
	@TargetApi(11)
	public static WebSettings setWebViewSettings(WebSettings webViewSettings,Context context) {
		// A null settings object is returned unchanged; otherwise context must not be null, as it
		// supplies the private database and cache directories.
		if (webViewSettings != null) {
			webViewSettings.setAllowContentAccess(true);
			//启用js
			webViewSettings.setJavaScriptEnabled(true);
			//启用DomStorage存储
			webViewSettings.setDomStorageEnabled(true);
			webViewSettings.setDatabaseEnabled(true);
			//设置数据库存储路径参数
			webViewSettings.setDatabasePath(context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
			//开启 Application Caches 功能
	        webViewSettings.setAppCacheEnabled(true);
	        //设置 Application Caches 缓存目录
	        webViewSettings.setAppCachePath(context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
	        //设置缓存的使用方式
	        webViewSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
	        //设置 Application Cache 容量
	        webViewSettings.setAppCacheMaxSize(1024 * 1024 * 8);
	        webViewSettings.setAllowFileAccess(true);
		}
		return webViewSettings;
	}

	/**
	 * Posts params, which the client encodes as the request body, through the same shared client
	 * and timeout.
	 */
	public static void post(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		asyncHttpClient.post(context, url, params, asyncHttpResponseHandler);
	}

}
