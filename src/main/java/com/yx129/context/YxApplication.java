/*
 * Holds process-wide state for the app: a static instance, a list of added activities with the
 * latest one, hospital id and name, a host name and a Location filled by a location listener.
 * onCreate must run before anything else, because it sets the static instance, creates the
 * Location the listener writes into, hands that listener to GetLocation, initializes the config
 * preferences and installs the crash handler. getHostName depends on getVersion, which reads and
 * caches the package's version name.
 */
package com.yx129.context;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.yx129.bean.Location;
import com.yx129.bean.YxCfgManager;
import com.yx129.util.CrashHandler;
import com.yx129.util.YxLog;

import java.util.ArrayList;
import java.util.List;

public class YxApplication extends FrontiaApplication {
	/**
	 * Set only in onCreate, so getInstance returns null before the application object has been
	 * created.
	 */
	private static YxApplication yxApplication; // 全局操作对象
	private List<Activity> listActivity = new ArrayList<Activity>();
	public Activity currentActivty;
	private Location mLocation;
	private GetLocation getLocation;
	public String hospitalName;
	private String hostName;
	private String version = null;
	private int hospitalId = 0;

	public static YxApplication getInstance() {
		return yxApplication;
	}

	/**
	 * 添加Activity到栈
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// Each added activity becomes the current one; finishAll clears the list but leaves this
		// field pointing at the last added activity.
		currentActivty = activity;
		listActivity.add(activity);
	}

	/**
	 * 杀死栈中所有activity
	 * */
	public void finishAll() {
		if (null != listActivity && listActivity.size() > 0) {
			for (Activity activity : listActivity) {
				try {
					activity.finish();
				} catch (Exception e) {
					Log.d("", e.getMessage());
				}
			}
		}
		// The list is emptied, so activities added later are kept again.
		listActivity.clear();
	}

	public Activity getCurrentActivity() {
		return currentActivty;
	}

	public int getHospitalId() {
		return hospitalId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getHostName() {
		// Picks the host by version name: "2.1t" contains "t" and returns whatever setHostName
		// stored (null if never set), while "2.1" returns the fixed URL below.
		if (getVersion().contains("t")) {
			return hostName;
		} else {
			return "http://m.minisite-host.example/api/minisite/";
		}
	}

	public List<Activity> getListActivity() {
		return listActivity;
	}

	public Location getLocation() {
		return mLocation;
	}

	public String getVersion() {
		// The version name is looked up once and cached; if the lookup throws, it stays null and
		// the lookup is retried on the next call.
		if (version == null) {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = null;
			try {
				info = manager.getPackageInfo(this.getPackageName(), 0);
				version = info.versionName;
			} catch (Exception e) {
				Log.e("", e.getMessage());
			}
		}
		return version;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		yxApplication = this;
		// Created before the listener so that location callbacks always have an object to write
		// into.
		mLocation = new Location();
		getLocation = new GetLocation(this, new MainLocationListenner());
		try {
			YxCfgManager.getYxCfgInstance().initSharedPreferences(getApplicationContext());
		} catch (YxException e) {
			e.printStackTrace();
		}
		CrashHandler.getInstance().init(this);
	}

	public void setHospitalId(int hospitalId) {
		this.hospitalId = hospitalId;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public class MainLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored, so the last address, province and city stay in place.
			if (null != location) {
				YxLog.d("YxApplication", location.getAddrStr());
				mLocation.setDetailAdr(location.getAddrStr());
				mLocation.setProvince(location.getProvince());
				mLocation.setCity(location.getCity());
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			// Updates the shared Location in the same way as onReceiveLocation.
			if (null != poiLocation) {
				YxLog.d("YxApplication", poiLocation.getAddrStr());
				mLocation.setDetailAdr(poiLocation.getAddrStr());
				mLocation.setProvince(poiLocation.getProvince());
				mLocation.setCity(poiLocation.getCity());
			}
		}
	}
}
