package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client, which can't be had here (there is no device to
 * locate). A started client keeps its listeners; a run hands the stand-in a fix through
 * receiveFix, and every started client passes it on. There is no fix until then.
 */
public class LocationClient {

	private static final List<LocationClient> startedClients = new ArrayList<LocationClient>();
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	/**
	 * The context is ignored here; the SDK's client locates through it.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		startedClients.add(this);
	}

	public static void receiveFix(BDLocation fix) {
		for (LocationClient client : startedClients) {
			for (BDLocationListener listener : client.listeners) {
				listener.onReceiveLocation(fix);
			}
		}
	}
}
