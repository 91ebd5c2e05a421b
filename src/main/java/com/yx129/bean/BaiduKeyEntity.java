/*
 * Holds the appid, userId, channelId and requestId read from JSON, each starting as an empty
 * string, and builds a list of them from a JSON array.
 */
package com.yx129.bean;

import com.yx129.util.YxJsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduKeyEntity implements Serializable {

	private String appid = "";
	private String channelId = "";
	private String userId = "";
	private String requestId = "";
	
	public BaiduKeyEntity() {}
	
	public BaiduKeyEntity(JSONObject jObject) throws JSONException {
		this.setAppid(YxJsonUtil.getString(jObject, "appid", ""));
		this.setUserId(YxJsonUtil.getString(jObject, "userId", ""));
	    this.setChannelId(YxJsonUtil.getString(jObject, "channelId", ""));
	    this.setRequestId(YxJsonUtil.getString(jObject, "requestId", ""));
	}

	/**
	 * Elements are parsed in order; a JSONException from any element ends the loop, is printed and
	 * is not rethrown, so the caller gets the entries parsed before it. For an array whose second
	 * element is not an object, the result holds one entry.
	 */
	public static List<BaiduKeyEntity> constructArrayList(JSONArray jArray) throws JSONException {
		List<BaiduKeyEntity> models = new ArrayList<BaiduKeyEntity>();
		try {
			for (int i = 0, len = jArray.length(); i < len; i++) {
				JSONObject jObject = jArray.getJSONObject(i);
				models.add(new BaiduKeyEntity(jObject));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return models;
	}

	public String getAppid() {
		return appid;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getUserId() {
		return userId;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
