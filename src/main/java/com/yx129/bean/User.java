/*
 * Holds an account's id, doctor flag, phone and menu entries, filled from a login JSON object;
 * setMoreDialogEntities always appends three fixed entries after the server menu.
 */
package com.yx129.bean;

import com.yx129.util.YxJsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable{

	public static final String DOCTOR = "1";
	public static final String PATIENT = "2";
	
	private String acc_id = "";
	private String phone = "";
	private String is_doctor = "";
	private List<MoreDialogEntity> moreDialogEntities = new ArrayList<MoreDialogEntity>();

	public User() {}
	
	/**
	 * A null object leaves every field at its default. A missing menu key falls back to "[]", so
	 * the list then holds only the three fixed entries; phone is not read here.
	 */
	public User(JSONObject jObject) throws JSONException {
		if(jObject != null){
			this.setIs_doctor(YxJsonUtil.getString(jObject, "is_doctor", ""));
			this.setAcc_id(YxJsonUtil.getString(jObject, "acc_id", ""));
			String strDialog = YxJsonUtil.getString(jObject, "menu", "[]");
			if(this.moreDialogEntities.size() == 0){
				this.setMoreDialogEntities(MoreDialogEntity.constructArrayList(new JSONArray(strDialog)));
			}
		}
	}

	public String getAcc_id() {
		return acc_id;
	}
	
	public String getIs_doctor() {
		return is_doctor;
	}

	public List<MoreDialogEntity> getMoreDialogEntities() {
		return moreDialogEntities;
	}

	public String getPhone() {
		return phone;
	}

	public void setAcc_id(String acc_id) {
		this.acc_id = acc_id;
	}

	public void setIs_doctor(String is_doctor) {
		this.is_doctor = is_doctor;
	}

	
	/**
	 * Appends About, Log out and Cancel to the list passed in, changing that list itself, then
	 * stores it; passing the same list twice adds the three entries twice.
	 */
	public void setMoreDialogEntities(List<MoreDialogEntity> moreDialogEntities) {
		MoreDialogEntity about=new MoreDialogEntity();
		about.setTitle("关于");
		about.setUrl("");
		moreDialogEntities.add(about);
		MoreDialogEntity logOut=new MoreDialogEntity();
		logOut.setTitle("退出登录");
		moreDialogEntities.add(logOut);
		MoreDialogEntity cancel=new MoreDialogEntity();
		cancel.setTitle("取消");  
		moreDialogEntities.add(cancel);
		this.moreDialogEntities = moreDialogEntities;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
