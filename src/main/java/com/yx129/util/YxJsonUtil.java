/*
 * Static wrappers over org.json getters that turn a missing key, or a value of an incompatible
 * type, into null for objects and arrays or into the caller's default for scalar values. A null
 * JSONObject argument is not caught and throws NullPointerException.
 */
package com.yx129.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YxJsonUtil {

    static public JSONObject getJSONOBJECT(JSONObject result,String name){
    	
		JSONObject ret;
		try {
			ret = result.getJSONObject(name);
		} catch (JSONException e) {
			ret = null;
		}
		return ret;
    }
    
	static public JSONArray getJSONARRAY(JSONObject result,String name){
    	
		JSONArray ret;
		try {
			ret = result.getJSONArray(name);
		} catch (JSONException e) {
			ret = null;
		}
		return ret;
    }

	/**
	 * {"n":"12"} gives 12 because org.json converts numeric strings; {"n":"x"} gives defVal.
	 */
	static public long getLong(JSONObject obj,String name,long defVal){
		long result;
		try {
			result = obj.getLong(name);
		} catch (JSONException e) {
			result = defVal;
		}
		return result;
	}
	
	static public int getInt(JSONObject obj,String name,int defVal){
		int result;
		try {
			result = obj.getInt(name);
		} catch (JSONException e) {
			result = defVal;
		}
		return result;
	}

	static public String getString(JSONObject obj,String name,String defVal){
		String result;
		try {
			result = obj.getString(name);
		} catch (JSONException e) {
			result = defVal;
		}
		return result;
	}
	/**
	 * Strings "true" and "false" are accepted regardless of case; any other value gives defVal.
	 */
	static public boolean getBoolean(JSONObject obj,String name,boolean defVal){
		boolean ret;
		try {
			ret = obj.getBoolean(name);
		} catch (JSONException e) {
			ret = defVal;
		}
		return ret;
	}
}
