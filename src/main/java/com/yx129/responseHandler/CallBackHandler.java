/*
 * Lets a caller handle a response's JSON instead of the default toast.
 */
package com.yx129.responseHandler;

import org.json.JSONObject;

public interface CallBackHandler {
	/**
	 * 如果吐司不满足则重写这个方法
	 * 
	 * @param obj
	 */
	public void handler(JSONObject obj);

}
