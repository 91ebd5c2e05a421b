/*
 * Callback that loads a URL in the home WebView; the scanner and the "more" menu pass it the
 * chosen address.
 */
package com.yx129.handler;

/**
 * 在首页的WebView中加载地址
 */
public interface IWebViewLoad {
	public void webViewLoadUrl(String url);
}
