/*
 * Carries the settings of one request, a body as text or bytes, a type string, image name/value
 * pairs, extra headers and a cookie action, through plain getters and setters with no checks.
 */
package com.yx129.bean;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class RequestParams {
	/**
	 * Values for contentType; a new instance starts at JSON_TYPE.
	 */
	public static final int JSON_TYPE = 1;
	public static final int BINARY_TYPE = 2;
	
	/**
	 * Values for cookieAction; a new instance starts at COOKIE_ACTION_NULL.
	 */
	public static final int COOKIE_ACTION_NULL = 1;
	public static final int COOKIE_ACTION_SET = 2;
	public static final int COOKIE_ACTION_GET = 3;
	
	private int contentType = JSON_TYPE;
	private String content;
	private byte[] binaryData;
	private String type;//请求类型
	private List<NameValuePair> imgPairs;
	/**
	 * Stays null until set, as do content, binaryData, type and imgPairs.
	 */
	private Map<String,String> mHeaderParamsMap = null;
	private int cookieAction = COOKIE_ACTION_NULL;
	
	public byte[] getBinaryData() {
		return binaryData;
	}
	public String getContent() {
		return content;
	}
	public int getContentType() {
		return contentType;
	}
	public int getCookieAction() {
		return cookieAction;
	}
	public List<NameValuePair> getImgPairs() {
		return imgPairs;
	}
	public String getType() {
		return type;
	}
	public Map<String, String> getmHeaderParamsMap() {
		return mHeaderParamsMap;
	}
	public void setBinaryData(byte[] binaryData) {
		this.binaryData = binaryData;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	public void setCookieAction(int cookieAction) {
		this.cookieAction = cookieAction;
	}
	public void setImgPairs(List<NameValuePair> imgPairs) {
		this.imgPairs = imgPairs;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setmHeaderParamsMap(Map<String, String> mHeaderParamsMap) {
		this.mHeaderParamsMap = mHeaderParamsMap;
	}
	
}
