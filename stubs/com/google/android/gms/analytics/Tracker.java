// Stand-in for a Google Analytics tracker: knows its tracking id and logs its settings.
package com.google.android.gms.analytics;

import android.util.Log;

public class Tracker {
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
		Log.i("GoogleAnalytics", "tracker " + trackingId);
	}

	public void enableAdvertisingIdCollection(boolean enable) {
		Log.i("GoogleAnalytics", trackingId + " advertising id collection " + enable);
	}
}
