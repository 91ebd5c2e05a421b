/*
 * Creating an instance starts a Baidu LocationClient. The listener is registered before start, so
 * it receives every location result.
 */
package com.yx129.context;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 百度定位：启动定位客户端，定位结果交给给定的监听器
 */
public class GetLocation {

	private LocationClient mLocationClient;

	public GetLocation(Context context, BDLocationListener listener) {
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(listener);
		mLocationClient.start();
	}
}
