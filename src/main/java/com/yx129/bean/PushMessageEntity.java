/*
 * Custom content of a push message: it reads url, callback and uid from the JSON, each "" when
 * absent, and has no setters.
 */
package com.yx129.bean;

import com.yx129.util.YxJsonUtil;

import org.json.JSONObject;

/**
 * 推送消息的自定义内容
 */
public class PushMessageEntity {

	private String url;
	private String callback;
	private String uid;

	public PushMessageEntity(JSONObject jObject) {
		this.url = YxJsonUtil.getString(jObject, "url", "");
		this.callback = YxJsonUtil.getString(jObject, "callback", "");
		this.uid = YxJsonUtil.getString(jObject, "uid", "");
	}

	public String getUrl() {
		return url;
	}

	public String getCallback() {
		return callback;
	}

	public String getUid() {
		return uid;
	}
}
