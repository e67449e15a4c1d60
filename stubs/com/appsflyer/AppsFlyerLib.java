// Stand-in for the AppsFlyer attribution SDK: records and logs what it is asked to track.
package com.appsflyer;

import android.app.Application;
import android.util.Log;

public class AppsFlyerLib {
	private static final AppsFlyerLib instance = new AppsFlyerLib();
	private boolean collectImei = true;
	private boolean collectAndroidId = true;

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	/**
	 * Only logs, whereas the real SDK starts sending install and session data to its servers.
	 */
	public void startTracking(Application application, String devKey) {
		Log.i("AppsFlyer", "tracking " + application.getPackageName() + " with dev key " + devKey);
	}

	public void setCollectIMEI(boolean collect) {
		collectImei = collect;
		Log.i("AppsFlyer", "collect IMEI " + collectImei);
	}

	public void setCollectAndroidID(boolean collect) {
		collectAndroidId = collect;
		Log.i("AppsFlyer", "collect Android ID " + collectAndroidId);
	}
}
