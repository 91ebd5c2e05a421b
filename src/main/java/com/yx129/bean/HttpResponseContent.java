/*
 * Mutable holder for an HTTP response body as a string.
 */
package com.yx129.bean;

/**
 * http请求返回的内容
 */
public class HttpResponseContent {

	private String content;

	public void setContent(String content) {
		this.content = content;
	}
}
