// Stand-in for the Crittercism (Apteligent) crash and user-flow service: it keeps the breadcrumbs,
// user name and user flows it is given and logs each call, noting calls made before initialize().
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Crittercism {
	private static final String TAG = "Crittercism";
	private static String appId;
	private static String username;
	private static final List<String> breadcrumbs = new ArrayList<>();
	private static final Map<String, Integer> userflows = new HashMap<>();

	private Crittercism() {
	}

	private static void log(String call) {
		Log.i(TAG, call + (appId == null ? " (not initialized)" : ""));
	}

	public static void initialize(Context context, String crittercismAppId) {
		appId = crittercismAppId;
		log("initialize " + crittercismAppId);
	}

	/**
	 * Breadcrumbs are kept only in memory and never reported, unlike the real service, which
	 * attaches them to crash reports.
	 */
	public static void leaveBreadcrumb(String breadcrumb) {
		breadcrumbs.add(breadcrumb);
		log("breadcrumb #" + breadcrumbs.size() + ": " + breadcrumb);
	}

	public static void setUsername(String name) {
		username = name;
		log("username " + name);
	}

	/**
	 * Only logs; nothing is sent, whereas the real service reports app load data.
	 */
	public static void sendAppLoadData() {
		log("app load sent for user " + username);
	}

	public static void beginUserflow(String name) {
		userflows.put(name, 0);
		log("userflow begun: " + name);
	}

	public static void setUserflowValue(String name, int value) {
		if (userflows.containsKey(name)) {
			userflows.put(name, value);
			log("userflow " + name + " value " + value);
		} else {
			log("userflow " + name + " not begun, value " + value + " dropped");
		}
	}

	public static void cancelUserflow(String name) {
		log("userflow " + (userflows.remove(name) != null ? "cancelled: " : "not begun, cancel ignored: ") + name);
	}

	public static void endUserflow(String name) {
		Integer value = userflows.remove(name);
		log(value != null ? "userflow ended: " + name + " value " + value : "userflow not begun, end ignored: " + name);
	}
}
