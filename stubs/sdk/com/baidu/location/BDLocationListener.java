package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener interface, which can't be had here.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
