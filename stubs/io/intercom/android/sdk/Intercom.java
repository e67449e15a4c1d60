// Stand-in for the Intercom messenger SDK: one client after initialize(), holding and logging the user.
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Intercom {
	private static Intercom client;
	private final Map<Object, Object> user = new HashMap<>();

	private Intercom(String apiKey, String appId) {
		Log.i("Intercom", "initialized for app " + appId);
	}

	public static void initialize(Application application, String apiKey, String appId) {
		client = new Intercom(apiKey, appId);
	}

	public static Intercom client() {
		if (client == null) {
			throw new IllegalStateException("Intercom not initialized");
		}
		return client;
	}

	/**
	 * Only clears local attributes; Intercom's SDK registers an anonymous user with its service.
	 */
	public void registerUnidentifiedUser() {
		user.clear();
		Log.i("Intercom", "unidentified user registered");
	}

	public void updateUser(Map<?, ?> attributes) {
		user.putAll(attributes);
		Log.i("Intercom", "user " + user);
	}
}
