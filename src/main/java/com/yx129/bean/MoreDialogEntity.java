/*
 * One entry of the "more" menu, holding a title and a url; each falls back to "" when the JSON
 * lacks it. constructArrayList turns a JSON array into entries in array order.
 */
package com.yx129.bean;

import com.yx129.util.YxJsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "更多"菜单项
 */
public class MoreDialogEntity implements Serializable {

	/**
	 * Initialised to "", so the no-arg constructor also yields non-null strings.
	 */
	private String title = "";
	private String url = "";

	public MoreDialogEntity() {}

	public MoreDialogEntity(JSONObject jObject) throws JSONException {
		this.setTitle(YxJsonUtil.getString(jObject, "title", ""));
		this.setUrl(YxJsonUtil.getString(jObject, "url", ""));
	}

	public static List<MoreDialogEntity> constructArrayList(JSONArray jArray) throws JSONException {
		List<MoreDialogEntity> models = new ArrayList<MoreDialogEntity>();
		// A JSONException from an element, such as a non-object at index 1 of a 3-item array, ends
		// the loop. The list returned then holds only the entries parsed before it, one in that
		// case.
		try {
			for (int i = 0, len = jArray.length(); i < len; i++) {
				JSONObject jObject = jArray.getJSONObject(i);
				models.add(new MoreDialogEntity(jObject));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return models;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
