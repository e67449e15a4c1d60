/*
 * Static helpers for the ad SDK, plus a small per-banner cursor over a list of ads. The static
 * side collects device and app data into a URL-encoded query string, parses the ad list XML into
 * BannerAd objects, and parses VAST XML into a map of tracking URLs and a chosen media file. It
 * also reads strings from the GAN_PREFS preferences. An instance pairs a BannerPresenter with a
 * list of ads that nextAd() consumes from the front, with getCurrentAd() exposing the ad it last
 * took.
 */
package com.soldanex.gan.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;

import ads.AdParams;
import network.MediaFile;
import network.TextCodec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdRequestHelper {
	
	/**
	 * SDK_VERSION is sent as "gansdkversion". SHARED_PREFS_NAME is the preferences file that holds
	 * the generated uuid, kept apart from GAN_PREFS_NAME, which the getSaved* readers use.
	 */
	private static final String 
		SDK_VERSION			= "2.0.7",
		SHARED_PREFS_NAME 	= "gansdk",
		GAN_PREFS_NAME		= "GAN_PREFS",
		UUID 				= "uuid";
	
	/**
	 * CARRIER is used as a query key; the other four are keys into the GAN_PREFS preferences.
	 */
	private static final String 
		CARRIER 	= "carrier",
		IMPRESSION 	= "impression",
		CLICK 		= "click",
		REQUEST		= "request",	
		VAST_EVENT 	= "vastEvent";

	private BannerPresenter presenter;
	/**
	 * This is the caller's own list, not a copy, so nextAd() shrinks it for every holder of the
	 * reference.
	 */
	private List<BannerAd> ads;
	private BannerAd currentAd;
	
	public AdRequestHelper(BannerPresenter presenter, List<BannerAd> ads) {
		this.presenter = presenter;
		this.ads = ads;
		currentAd = null;
	}
	
	/**
	 * Returns true only when the active network is Wi-Fi and is CONNECTED or CONNECTING. A missing
	 * ConnectivityManager, no active network or any exception all yield false.
	 */
	public static boolean isWifiConnected(Context context) {
		boolean connected = false;
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			try {
				NetworkInfo wifiInfo = connManager.getActiveNetworkInfo();
				if (wifiInfo != null) {
					connected = wifiInfo.getType() == ConnectivityManager.TYPE_WIFI;
					if (connected) {
						connected = wifiInfo.getState() == NetworkInfo.State.CONNECTED || wifiInfo.getState() == NetworkInfo.State.CONNECTING;	
					}
				}
			} catch (Exception e) {
				// ignore
			}
		}
		return connected;
	}

	/**
	 * Calls getMobileDataEnabled on the ConnectivityManager by reflection. If lookup or invocation
	 * throws, mobileEnabled stays false, so the method then reports data as disabled.
	 */
	public static boolean isMobileDataDisabled(Context context) {
		boolean mobileEnabled = false;
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try { 
			Method m = Class.forName(connManager.getClass().getName()).getDeclaredMethod("getMobileDataEnabled");
			m.setAccessible(true);
			mobileEnabled = (Boolean)m.invoke(connManager);
		} catch (Exception e) { }
		return !mobileEnabled;
	}
	
	/**
	 * Returns the MD5 of the string's bytes as lowercase hex, two digits per byte, so always 32
	 * characters. It returns "" if the MD5 algorithm is unavailable.
	 */
	public static String md5Hex(String message) {  
		try {  
			MessageDigest md = MessageDigest.getInstance("MD5");  
			md.update(message.getBytes());  
			byte[] hash = md.digest();

			StringBuffer hex = new StringBuffer();
			for(int i = 0; i < hash.length; i++) {
				// Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"), and the loop
				// below pads single digits, e.g. 0x0A gives "a" then "0a".
				String h = Integer.toHexString(0xFF & hash[i]);
				while(h.length() < 2) {
					h = "0" + h;
				}
				hex.append(h);
			}  
			
			return hex.toString();  
			
		} catch (NoSuchAlgorithmException e) {  
			e.printStackTrace();
		}  
		return "";  
	}
	
	/**
	 * Collects request parameters in a fixed order, each value URL-encoded as UTF-8;
	 * buildQueryString joins them in this same order. Optional entries (geo-lng/geo-lat, carrier)
	 * are only added when their data exists, so the list length varies.
	 */
	private static List<Pair<String, String>> buildQueryParams(Activity activity) {
		
		List<Pair<String, String>> results = new ArrayList<Pair<String, String>>();
		
		// uuid
		SharedPreferences sp = activity.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);		
		String uuid = sp.getString(UUID, null);
		// The uuid is created once per install and committed synchronously, so every later request
		// reuses the same value.
		if (uuid == null) {
			uuid = java.util.UUID.randomUUID().toString();
			sp.edit().putString(UUID, uuid).commit();
		}
		
		// size
		Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            // getSize exists from API 13; older devices fall back to the width/height getters.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
                display.getSize(size);
            }
            else {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }
		
		// package info
		String pcName = activity.getPackageName();
		// Stays "unknown" when the package lookup throws NameNotFoundException.
		String pcVersion = "unknown";
		try {
			pcVersion = activity.getPackageManager().getPackageInfo(pcName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) { }
		
		//wlan
		boolean isWifiConnected = isWifiConnected(activity);
		String wlan = isWifiConnected ? "on" : "off";
			
		// add all parameters:

		try {
			// width
			results.add(new Pair<String, String>("width", 
					URLEncoder.encode(size.x + "", "UTF-8")));
			
			// height
			results.add(new Pair<String, String>("height", 
					URLEncoder.encode(size.y + "", "UTF-8")));
			
			// sdkversion
			results.add(new Pair<String, String>("gansdkversion", 
					URLEncoder.encode(SDK_VERSION, "UTF-8")));

			// locale
			results.add(new Pair<String, String>("locale", 
					URLEncoder.encode(Locale.getDefault().getLanguage(), "UTF-8")));

			// manufacturer
			results.add(new Pair<String, String>("manufacturer", 
					URLEncoder.encode(android.os.Build.MANUFACTURER, "UTF-8")));

			// device
			results.add(new Pair<String, String>("device", 
					URLEncoder.encode(android.os.Build.DEVICE, "UTF-8")));
			
			// uuid
			results.add(new Pair<String, String>("uuid", 
					URLEncoder.encode(uuid, "UTF-8")));
			
			// wlan
			results.add(new Pair<String, String>("wlan", 
					URLEncoder.encode(wlan, "UTF-8")));
			
			// app package
			results.add(new Pair<String, String>("apppackage", 
					URLEncoder.encode(pcName, "UTF-8")));
			
			// app version
			results.add(new Pair<String, String>("appversion", 
					URLEncoder.encode(pcVersion, "UTF-8")));
			
			// location (if field is set)
			Location location = GanAdManager.getInstance().getLocation();
			// Longitude is added before latitude, and both are added only when the manager has a
			// location.
			if (location != null) {
				results.add(new Pair<String, String>("geo-lng",
						URLEncoder.encode(location.getLongitude() + "", "UTF-8")));
				results.add(new Pair<String, String>("geo-lat",
						URLEncoder.encode(location.getLatitude() + "", "UTF-8")));
				GanAdManager.getInstance().getAddress();
			}
			
			// service provider (carrier)
			try {  
			    TelephonyManager tm = (TelephonyManager) GanAdManager.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
			    if (tm != null) {
		            String provider = tm.getSimOperatorName();
					// The carrier is omitted when the SIM operator name is null or empty, or when
					// reading it throws SecurityException.
					if (provider != null && provider.length() > 0) {
						results.add(new Pair<String, String>(CARRIER,
							    URLEncoder.encode(provider, "UTF-8")));
					}
			    }
			} catch (SecurityException e) { }

			String targetingTag = GanAdManager.getInstance().getTargetingTag();
			// acid uses the manager's targeting tag, else the ANDROID_ID setting, else an empty
			// string; limt is "on" or "off" from the manager's limit-ad-tracking flag.
			if (targetingTag == null) {
				targetingTag = android.provider.Settings.Secure.getString(GanAdManager.getInstance().getContext().getContentResolver(), 
						android.provider.Settings.Secure.ANDROID_ID);
			}
			boolean limitAdTracking = GanAdManager.getInstance().isLimitAdTrackingEnabled();
			results.add(new Pair<String, String>("acid", 
					URLEncoder.encode(targetingTag == null ? "" : targetingTag, "UTF-8")));
			results.add(new Pair<String, String>("limt",
					URLEncoder.encode(limitAdTracking ? "on" : "off", "UTF-8")));
			results.add(new Pair<String, String>("system-name", URLEncoder.encode("android", "UTF-8")));
			results.add(new Pair<String, String>("system-version", URLEncoder.encode(android.os.Build.VERSION.SDK_INT + "", "UTF-8")));
			
		} catch (UnsupportedEncodingException e) {
			// ignore
		}
		
		// If an encoding exception interrupts the block above, the pairs added before it are still
		// returned.
		return results;
	}
	
	/**
	 * Advances the parser until an END_TAG whose name equals tagName, ignoring case, and returns
	 * the last TEXT seen on the way, or null if none. Nested start tags are skipped, so for
	 * <url><b>x</b></url> it returns "x". Because it consumes the closing tag itself, the caller's
	 * loop never sees that END_TAG.
	 */
	private static String readTagText(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException {
		String retVal = null;
		int eventType = 0;
		while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				// ignore
			} else if (eventType == XmlPullParser.END_TAG) {
				if (tagName.equalsIgnoreCase(parser.getName())) {
					break;
				}
			} else if (eventType == XmlPullParser.TEXT) {
				retVal = parser.getText();
			}
		}
		return retVal;
	}
	
	/**
	 * Parses <ads><ad ...>children</ad>...</ads> into BannerAd objects with a depth counter. depth
	 * 1 waits for <ads>, depth 2 for <ad>, and depth 3 reads the child tags of the current ad. Ads
	 * are added when their </ad> closes; a response without <ads> yields an empty list.
	 */
	public static List<BannerAd> parseAdList(String zone, String response) throws XmlPullParserException, IOException {
		
		BufferedReader reader = new BufferedReader(new StringReader(response));
	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    XmlPullParser parser = factory.newPullParser(); 
		
        parser.setInput(reader);
        
        int eventType = parser.getEventType();
        // depth only rises on a matching <ads> or <ad> start tag and only falls on the matching
        // end tag, so unknown tags at any level are passed over.
        int depth = 1;
        
        // parameters to collect
        AdParams adParams = new AdParams(zone);    
        ArrayList<BannerAd> ads = new ArrayList<BannerAd>();
        BannerAd ad = null;
        
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	
			if (eventType == XmlPullParser.START_TAG) {
				switch (depth) {
				case 1:
					if ("ads".equalsIgnoreCase(parser.getName())) {
						// reloadDuration stays 0 when the attribute will not parse as an integer.
						int reloadDuration = 0;
						try {
							String s = TextCodec.sanitize(parser.getAttributeValue(null, "reloadDuration" ));
							reloadDuration = Integer.parseInt(s);
						} catch (NumberFormatException e) {
							// ignore
						}
						depth++;
						adParams.setOverrideId(TextCodec.sanitize(parser.getAttributeValue(null, "zoneId"))); 
						adParams.setReloadDuration(reloadDuration);
					}
					break;
				case 2:
					if ("ad".equalsIgnoreCase(parser.getName())) {
						int adId = 0;
						int width = 0;
						int height = 0;
						// One try covers all three numbers, so the first bad value leaves it and
						// the rest at 0. For example, adId="7" width="x" height="50" gives adId 7,
						// width 0, height 0.
						try {
							String s = TextCodec.sanitize(parser.getAttributeValue(null, "adId"));
							adId = Integer.parseInt(s);
							s = TextCodec.sanitize(parser.getAttributeValue(null, "width"));
							width = Integer.parseInt(s);
							s = TextCodec.sanitize(parser.getAttributeValue(null, "height"));
							height = Integer.parseInt(s);
						} catch (NumberFormatException e) {
							// ignore
						}
						depth++;
						ad = new BannerAd(adId, adParams);
						// Maps the type attribute, ignoring case: page-url to 1, snippet to 2,
						// snippet-url to 3, partner to 4. Any other value leaves setType uncalled.
						if (parser.getAttributeValue(null, "type").equalsIgnoreCase("page-url")) {
							ad.setType(1);
						} else if (parser.getAttributeValue(null, "type").equalsIgnoreCase("snippet")) {
							ad.setType(2);
						} else if(parser.getAttributeValue(null, "type").equalsIgnoreCase("snippet-url")) {
							ad.setType(3);
						} else if (parser.getAttributeValue(null, "type").equalsIgnoreCase("partner")) {
							ad.setType(4);
						}
						ad.setSize(width, height);
					}
					break;
				case 3:
					// Each child's text is read by readTagText, which also consumes the child's
					// end tag, so depth stays 3 until </ad>.
					if ("impression".equalsIgnoreCase(parser.getName())) {
						ad.impression = readTagText(parser, "impression");
					} else if ("click".equalsIgnoreCase(parser.getName())) {
						ad.click = readTagText(parser, "click");
					} else if ("url".equalsIgnoreCase(parser.getName())) {
						ad.url = readTagText(parser, "url");
					} else if ("code".equalsIgnoreCase(parser.getName())) {
						ad.code = readTagText(parser, "code");
					} else if ("partner".equalsIgnoreCase(parser.getName())) {
						ad.partner = readTagText(parser, "partner");
					} else if ("key".equalsIgnoreCase(parser.getName())) {
						ad.key = readTagText(parser, "key");
					}
					break;
				}
			} else if (eventType == XmlPullParser.END_TAG) {
        		switch (depth) {
        		case 2: 
        			if ("ads".equalsIgnoreCase(parser.getName())) {
        				depth--;  
        			}
        			break;
        		case 3: 
        			if ("ad".equalsIgnoreCase(parser.getName())) {
            			depth--;
            			// clone new ad params
            			adParams = new AdParams(adParams);
            			ads.add(ad);
            			ad = null;
            		}
        			break;
        		}
        	} else if (eventType == XmlPullParser.TEXT) {
        		// nothing
            }
			eventType = parser.next();
		}
		
		return ads;
	}
	
	/**
	 * Flattens a VAST document into a map from key to list of values. Keys are "impressionUrl",
	 * "clickThroughUrl", "clickTrackingUrl", "nextVastUrl", "knownVastUrls", "mediaFile", and each
	 * Tracking event name. When oldParams is given, values are appended to that same map, so a
	 * chain of wrapper documents accumulates in one map across calls. It returns null when a
	 * VASTAdTagURI repeats one already in "knownVastUrls".
	 */
	public static Map<String, List<String>> parseVastAds(Map<String, List<String>> oldParams, String vastxml, Context context) 
			throws XmlPullParserException, IOException {
		
		Map<String, List<String>> params;
		if (oldParams != null) {
			params = oldParams;
		} else {
			params = new HashMap<String, List<String>>();
		}
		
		// media files
		List<MediaFile> mediaFiles = new ArrayList<MediaFile>();
		
		BufferedReader reader = new BufferedReader(new StringReader(vastxml));
	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    XmlPullParser parser = factory.newPullParser(); 
		
        parser.setInput(reader);
        
        int eventType = parser.getEventType();
        
        // Each flag is set by its start tag and read by the next TEXT event; any END_TAG clears
        // all of them.
        boolean readingNextVastUrl = false;
        boolean readingMediaFile = false;
        boolean readingTracking = false;
        boolean readingClickThrough = false;
        boolean readingImpression = false;
        boolean readingClickTracking = false;
        
        String eventName = null;
        String deliveryAttribute = null;
        int bitrateAttribute = -1; 
        int widthAttribute = -1;
        int heightAttribute = -1;
        String typeAttribute = null;
        
        while (eventType != XmlPullParser.END_DOCUMENT) {

        	if (eventType == XmlPullParser.START_DOCUMENT) {
			} 
        	else if (eventType == XmlPullParser.START_TAG) {
        		if ("VASTAdTagURI".equalsIgnoreCase(parser.getName())) {
        			readingNextVastUrl = true;
        		}
        		// The attribute values kept here are used when the MediaFile's text arrives; any
        		// values that are missing or fail to parse stay null or -1.
        		if ("MediaFile".equalsIgnoreCase(parser.getName())) {
        			for (int i = 0; i < parser.getAttributeCount(); i++) {
        				// delivery attribute
        				if ("delivery".equalsIgnoreCase(parser.getAttributeName(i))) {
        					deliveryAttribute = TextCodec.sanitize(parser.getAttributeValue(i));
        				}
        				// bitrate attribute
        				if ("bitrate".equalsIgnoreCase(parser.getAttributeName(i))) {
        					String bitrate = TextCodec.sanitize(parser.getAttributeValue(i));
        					bitrateAttribute = -1;
        					try {
        						bitrateAttribute = Integer.parseInt(bitrate);
        					} catch (NumberFormatException e) { }
        				}
        				// width attribute
        				if ("width".equalsIgnoreCase(parser.getAttributeName(i))) {
        					String width = TextCodec.sanitize(parser.getAttributeValue(i));
        					widthAttribute = -1;
        					try {
        						widthAttribute = Integer.parseInt(width);
        					} catch (NumberFormatException e) { }
        				}
        				// height attribute
        				if ("height".equalsIgnoreCase(parser.getAttributeName(i))) {
        					String height = TextCodec.sanitize(parser.getAttributeValue(i));
        					heightAttribute = -1;
        					try {
        						heightAttribute = Integer.parseInt(height);
        					} catch (NumberFormatException e) { }
        				}
        				// type attribute
        				if ("type".equalsIgnoreCase(parser.getAttributeName(i))) {
        					typeAttribute = TextCodec.sanitize(parser.getAttributeValue(i));
        				}
        			}
        			readingMediaFile = true;
        		}
        		if ("Tracking".equalsIgnoreCase(parser.getName())) {
        			// The first attribute of <Tracking> is lowercased and becomes the map key, so
        			// <Tracking event="Start"> adds its URL under "start".
        			eventName = parser.getAttributeValue(0).toLowerCase(Locale.ROOT);
        			readingTracking = true;
        		}
        		else if ("ClickThrough".equalsIgnoreCase(parser.getName())) {
        			readingClickThrough = true;
        		}
        		else if ("ClickTracking".equalsIgnoreCase(parser.getName())) {
        			readingClickTracking = true;
        		}
        		else if ("Impression".equalsIgnoreCase(parser.getName())) {
        			readingImpression = true;
        		}
        	} 
        	else if (eventType == XmlPullParser.TEXT) {

				// A MediaFile is kept only when isSupported() accepts it.
				if (readingMediaFile) {
					String mediaURL = TextCodec.sanitize(parser.getText());
					MediaFile media = new MediaFile(mediaURL, deliveryAttribute, typeAttribute, widthAttribute, heightAttribute, bitrateAttribute);
					if (media.isSupported()) {
						mediaFiles.add(media);
					}
				}
				
				if (readingNextVastUrl) {
        			appendToMap(params, "nextVastUrl", TextCodec.sanitize(parser.getText()));
        			
        			// The URL was already appended to "nextVastUrl" above. If it also appears in
        			// "knownVastUrls" from an earlier document, parsing stops and null is returned
        			// instead of following the chain again.
        			List<String> knownVastUrls = params.get("knownVastUrls");
        			if (knownVastUrls != null) {
        				if (knownVastUrls.contains(parser.getText())) {
        					params = null;
        					break;
        				}
        			}
        			
        			appendToMap(params, "knownVastUrls", TextCodec.sanitize(parser.getText()));
        			
        		}
            	if (readingTracking) {
            		appendToMap(params, eventName, TextCodec.sanitize(parser.getText()));
            	}
        		if (readingClickThrough) {
        			appendToMap(params, "clickThroughUrl", TextCodec.sanitize(parser.getText()));
        		}
           		if (readingClickTracking) {
        			appendToMap(params, "clickTrackingUrl", TextCodec.sanitize(parser.getText()));
        		}
           		if (readingImpression) {
        			appendToMap(params, "impressionUrl", TextCodec.sanitize(parser.getText()));
        		}
        		
        	} 
        	else if (eventType == XmlPullParser.END_TAG) { 
        		// reset
        		readingMediaFile = false;
        		// Clearing everything on any end tag means only the text directly before the first
        		// closing tag of an element is recorded under it.
        		readingTracking = false;
        		eventName = null;
        		deliveryAttribute = null;
        		bitrateAttribute = -1; 
        		widthAttribute = -1;
        		heightAttribute = -1;
        		typeAttribute = null;
        		readingClickThrough = false;
        		readingImpression = false;
        		readingClickTracking = false;
        		readingNextVastUrl = false;
        	}
			eventType = parser.next();
		}
				
        // add media file
		if (params != null) {
			// The order comes from MediaFile's own comparison, and only one file is added per
			// call.
			Collections.sort(mediaFiles);
			if (!mediaFiles.isEmpty()) {
				// on wifi the first file in sort order is used, otherwise the last one
				if (isWifiConnected(context)) {
					appendToMap(params, "mediaFile", mediaFiles.get(0).getUrl());
				} else {
					appendToMap(params, "mediaFile", mediaFiles.get(mediaFiles.size() - 1).getUrl());
				}
			}
		}
        
		return params;
	}
	
	/**
	 * Joins buildQueryParams output as key=value pairs separated by "&", e.g.
	 * "width=1080&height=1920&...". Values are already encoded, so nothing is encoded again here.
	 * It returns null when no parameter was collected.
	 */
	public static String buildQueryString(Activity activity) {
		List<Pair<String, String>> params = buildQueryParams(activity);
		if (!params.isEmpty()) {
			StringBuilder output = new StringBuilder();
			for (Pair<String, String> p : params) {
				output.append(p.first).append("=").append(p.second);
				// The position is looked up with indexOf, so "&" is written after every pair
				// except the last.
				if (params.indexOf(p) < params.size() -1) {
					output.append("&");
				}
			}
			return output.toString();
		}
		return null;
	}
	
	/**
	 * True while the ad list is non-null and non-empty.
	 */
	public final boolean hasMoreAds() {
		return (ads != null 
				&& !ads.isEmpty());
	}
	
	/**
	 * Takes the first remaining ad as the current ad and removes it from the list. When none are
	 * left, it clears the current ad and returns false.
	 */
	public final boolean nextAd() {
		if (hasMoreAds()) {
			currentAd = ads.remove(0);
		} else {
			currentAd = null;
		}
		return currentAd != null;
	}
	
	public final BannerAd getCurrentAd() {
		return currentAd;
	}
	
	public final BannerPresenter getPresenter() {
		return presenter;
	}
	
	/**
	 * Stores the normalized value at the end of the list for name, creating the list on the first
	 * value, so repeated keys keep every value in document order.
	 */
	private static void appendToMap(Map<String, List<String>> params, String name, String value) {
		if (params.get(name) == null) {
			List<String> values = new ArrayList<String>();
			values.add(TextCodec.normalize(value));
			params.put(name, values);
		} else {
			List<String> values = params.get(name);
			values.add(TextCodec.normalize(value));
			params.put(name, values);
		}
	}
	
	/**
	 * Converts dp to pixels using the display density, adding 0.5 before truncation to round to
	 * the nearest pixel. For example, 1 dp at density 1.5 gives 1.5 + 0.5 = 2.0, so 2 px.
	 */
	public static int dpToPx(Context context, float dp) {
	    return (int) (0.5f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
	}
	
	/**
	 * Returns null when nothing is stored under "request"; AdListRequest.load passes this value to
	 * AdUrlBuilder.
	 */
	public static String getSavedRequest(Context context) {
		SharedPreferences sp = context.getSharedPreferences(GAN_PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString(REQUEST, null);
	}
	
	/**
	 * Returns null when no "impression" value is stored.
	 */
	public static String getSavedImpression(Context context) {
		SharedPreferences sp = context.getSharedPreferences(GAN_PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString(IMPRESSION, null);
	}
	
	/**
	 * Returns null when no "click" value is stored.
	 */
	public static String getSavedClick(Context context) {
		SharedPreferences sp = context.getSharedPreferences(GAN_PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString(CLICK, null);
	}
	
	/**
	 * Returns null when no "vastEvent" value is stored.
	 */
	public static String getSavedVastEvent(Context context) {
		SharedPreferences sp = context.getSharedPreferences(GAN_PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString(VAST_EVENT, null);
	}
}
