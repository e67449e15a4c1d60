// Stand-in for Google Analytics: makes trackers from a tracker config XML resource.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
	private final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	/**
	 * Returns a new object on each call, whereas the real getInstance returns one shared instance.
	 */
	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics(context);
	}

	/** Reads the config's <string name="..."> entries (ga_trackingId and the like). */
	public Tracker newTracker(int configResId) {
		Map<String, String> config = new HashMap<>();
		try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e == XmlPullParser.START_TAG && parser.getAttributeValue(null, "name") != null) {
					config.put(parser.getAttributeValue(null, "name"), parser.nextText());
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("tracker config " + configResId, e);
		}
		return new Tracker(config.get("ga_trackingId"));
	}
}
