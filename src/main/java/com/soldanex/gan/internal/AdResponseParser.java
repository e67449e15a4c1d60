/*
 * Turns an ad server's XML response into an ordered list of ad adapters for one placement.
 * parseAds walks the document with a pull parser, collecting each videoAd's rank, partner id,
 * partner fields and VAST URL. At each closing videoAd it builds the adapter for that partner, but
 * only if the app declares the activity that adapter needs. Settings from videoAds, add and skip
 * tags accumulate in one AdParams that is copied forward after each ad, so they carry into later
 * ads. readTagValues and readTagText advance the same parser past a tag's children, and
 * loadInstalledActivities refreshes the static activity flags on every parseAds call.
 */
package com.soldanex.gan.internal;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import ads.AdAdapter;
import ads.AdParams;
import ads.AmazonInterstitialAdapter;
import ads.ChartboostAdapter;
import ads.EmptyAdAdapter;
import ads.HtmlAdAdapter;
import ads.VastAdAdapter;
import ads.VideoAdSdkAdapter;
import ads.VideoTrackingAdapter;

import network.TextCodec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class AdResponseParser {
    /**
     * Child tag names read under <partner>; text in any other child is ignored.
     */
    private static final String[] partnerFields = {"key", "hash", "currencyId", "appName", "appStoreUrl",
      "appCategories", "appSectionCategories", "appPageCategories", "baseUrl", "duration", "autoclose"};
    /**
     * Each array lists activity class names that must all be declared in the app before the
     * matching adapters are built; names are compared exactly.
     */
    private static final String[] stroeerActivity = {"com.stroeermobilemedia.sdk.SMMSDKPlayer"};
    private static final String[] videoAdActivity = {"com.video.adsdk.internal.ADActivity"};
    private static final String[] chartboostActivity = {"com.chartboost.sdk.CBImpressionActivity"};
    private static final String[] amazonActivity = {"com.amazon.device.ads.AdActivity"};
    private static boolean hasDefaultActivity = false;
    /**
     * These flags are recomputed by loadInstalledActivities at the start of every parseAds call
     * and read when a videoAd closes.
     */
    private static boolean hasVideoAdActivity = false;
    private static boolean hasStroeerActivity = false;
    private static boolean hasChartboostActivity = false;
    private static boolean hasAmazonActivity = false;

    /**
     * Returns adapters in document order with any empty-ad adapter last; a non-numeric videoAd
     * rank throws NumberFormatException out of this method, since that parse is not caught.
     */
    public static List<AdAdapter> parseAds(String placement, String response) throws XmlPullParserException, IOException {
        String empty;
        String pos;
        HashMap<String, String> fields;

        BufferedReader reader = new BufferedReader(new StringReader(response));

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(reader);
        int eventType = xpp.getEventType();
        // current is shared by everything parsed until a videoAd closes; its settings then carry
        // into the copy made for the next ad.
        AdParams current = new AdParams(placement);

        int rank = 0;
        String partner = null;
        String vastUrl = null;
        fields = null;
        EmptyAdAdapter emptyAd = null;

        List<AdAdapter> ads = new ArrayList<AdAdapter>();

        loadInstalledActivities();

        while (eventType != XmlPullParser.END_DOCUMENT) {
          if (eventType == XmlPullParser.START_DOCUMENT) {
          } else if (eventType == XmlPullParser.START_TAG) {
            // Only the first attribute of videoAds, videoAd, partner and empty is read, whatever
            // its name.
            if ("videoAds".equalsIgnoreCase(xpp.getName())) {
              current.setOverrideId(TextCodec.decode(xpp.getAttributeValue(0)));
            }
            if ("videoAd".equalsIgnoreCase(xpp.getName())) {
              rank = Integer.parseInt(TextCodec.decode(xpp.getAttributeValue(0)));
            }
            if ("vastUrl".equalsIgnoreCase(xpp.getName())) {
              // readTagText moves the parser to </vastUrl>, so the loop's next() continues after
              // it; an empty <vastUrl/> yields null and the ad is not treated as VAST.
              vastUrl = readTagText(xpp, "vastUrl");
              if (vastUrl != null) {
                vastUrl = TextCodec.decode(vastUrl);
              }
            }
            if ("partner".equalsIgnoreCase(xpp.getName())) {
              partner = TextCodec.decode(xpp.getAttributeValue(0));
              // readTagValues consumes everything up to </partner>, leaving the parser on that end
              // tag.
              fields = readTagValues(xpp, partnerFields, "partner");
            }
            // Each <empty> replaces the previous one, so only the last is added; when its
            // attribute is not a number, rank keeps its current value, which is the enclosing
            // videoAd's rank, or 0 outside one.
            if ("empty".equalsIgnoreCase(xpp.getName())) {
                empty = xpp.getAttributeValue(0);
                try {
                    rank = Integer.parseInt(TextCodec.decode(empty));
                } catch (NumberFormatException e) {
                }
                // emptyAd holds the AdParams in use now; once the next videoAd closes, current
                // becomes a copy, so settings parsed after that do not reach it.
                emptyAd = new EmptyAdAdapter(rank, current);
            }
            if ("add".equalsIgnoreCase(xpp.getName())) {
              // Attribute names are decoded before comparison and matched case-insensitively;
              // other attributes are skipped.
              for (int i = 0; i < xpp.getAttributeCount(); i++) {
                if ("impression".equalsIgnoreCase(TextCodec.decode(xpp.getAttributeName(i)))) {
                  current.setImpressionAddition(TextCodec.decode(xpp.getAttributeValue(i)));
                }
                if ("click".equalsIgnoreCase(TextCodec.decode(xpp.getAttributeName(i)))) {
                  current.setClickAddition(TextCodec.decode(xpp.getAttributeValue(i)));
                }
                if ("vastevent".equalsIgnoreCase(TextCodec.decode(xpp.getAttributeName(i)))) {
                  current.setVastEventAddition(TextCodec.decode(xpp.getAttributeValue(i)));
                }
              }
            }
            if ("skip".equalsIgnoreCase(xpp.getName())) {
              // minDuration is reset first, so a skip without it, or with an unparsable one,
              // leaves 0. showAfter and showFor keep their old values in that case.
              current.setMinDuration(0);
              // Unlike other attributes, these values are parsed without TextCodec.decode; for
              // <skip minDuration="5" showFor="x"/>, minDuration becomes 5 and showFor keeps its
              // previous value.
              for (int i = 0; i < xpp.getAttributeCount(); i++) {
                if ("minDuration".equalsIgnoreCase(TextCodec.decode(xpp.getAttributeName(i)))) {
                  pos = xpp.getAttributeValue(i);
                  try {
                    current.setMinDuration(Integer.parseInt(pos));
                  } catch (NumberFormatException e) {
                  }
                }
                if ("showAfter".equalsIgnoreCase(TextCodec.decode(xpp.getAttributeName(i)))) {
                  pos = xpp.getAttributeValue(i);
                  try {
                    current.setShowAfter(Integer.parseInt(pos));
                  } catch (NumberFormatException e) {
                  }
                }
                if ("showFor".equalsIgnoreCase(TextCodec.decode(xpp.getAttributeName(i)))) {
                  pos = xpp.getAttributeValue(i);
                  try {
                    current.setShowFor(Integer.parseInt(pos));
                  } catch (NumberFormatException e) {
                  }
                }
              }
            }

          } else if (eventType == XmlPullParser.END_TAG) {
            if ("videoAds".equalsIgnoreCase(xpp.getName())) {
            }
            // A closing videoAd is where an ad is built; the partner id is checked before vastUrl,
            // so partner "4" with a vastUrl produces no ad at all.
            if ("videoAd".equalsIgnoreCase(xpp.getName())) {
              if ("1".equals(partner)) {
                if (hasVideoAdActivity) {
                  // fields is non-null here because partner is only ever set together with it.
                  ads.add(new VideoAdSdkAdapter(rank, current, getOrDefault(fields, "key", "").trim()));
                }
              } else if ("2".equals(partner)) {
                if (hasStroeerActivity) {
                  ads.add(new VideoTrackingAdapter(rank, current, getOrDefault(fields, "key", "").trim(),
                    getOrDefault(fields, "appName", "").trim(), getOrDefault(fields, "appStoreUrl", "").trim(),
                    getOrDefault(fields, "appCategories", "").trim(),
                    getOrDefault(fields, "appSectionCategories", "").trim(),
                    getOrDefault(fields, "appPageCategories", "").trim()));
                }
              } else if ("3".equals(partner)) {
                if (hasStroeerActivity) {
                  String url = getOrDefault(fields, "baseUrl", "").trim();

                  // An HTML ad needs a non-blank baseUrl; otherwise this videoAd yields nothing.
                  if (!url.isEmpty()) {
                    HtmlAdAdapter ad = new HtmlAdAdapter(rank, current, url);
                    try {
                        // A missing duration defaults to "10" and is set to 10; zero, negative or
                        // non-numeric values leave the adapter's own setting.
                        int duration = Integer.parseInt(getOrDefault(fields, "duration", "10").trim());
                        if (duration > 0) {
                          ad.setDuration(duration);
                        }
                    } catch (NumberFormatException e) {
                    }
                    try {
                        // Any non-zero integer, such as 1 or -1, turns autoclose on; a missing or
                        // non-numeric value leaves it unchanged.
                        if (Integer.parseInt(getOrDefault(fields, "autoclose", "0").trim()) != 0) {
                          ad.setAutoClose(true);
                        }
                    } catch (NumberFormatException e) {
                    }
                    try {
                      int width = Integer.parseInt(getOrDefault(fields, "width", "0").trim());
                    } catch (NumberFormatException e) {
                    }
                    try {
                      int height = Integer.parseInt(getOrDefault(fields, "height", "0").trim());
                    } catch (NumberFormatException e) {
                    }
                    ad.setSize(320, 480);
                    ads.add(ad);

                  }
                }
              } else if ("4".equals(partner)) {
                  // partner 4 has no adapter
              } else if ("5".equals(partner)) {
                if (hasChartboostActivity) {
                  ads.add(new ChartboostAdapter(rank, current,
                    getOrDefault(fields, "key", "").trim(), getOrDefault(fields, "hash", "").trim()));
                }
              } else if ("6".equals(partner)) {
                if (hasAmazonActivity) {
                  ads.add(new AmazonInterstitialAdapter(rank, current, getOrDefault(fields, "key", "").trim()));
                }
              } else if (vastUrl != null) {
                if (hasStroeerActivity) {
                  ads.add(new VastAdAdapter(rank, current, vastUrl));
                }
              }

              // The copy carries the shared settings to the next ad while the one just added keeps
              // its own object; per-ad values reset so a later videoAd without its own partner or
              // vastUrl cannot reuse them.
              current = new AdParams(current);
              vastUrl = null;
              fields = null;
              rank = 0;
              partner = null;
            }

          } else if (eventType == XmlPullParser.TEXT) {
          }
          eventType = xpp.next();
        }
        // Adding the empty ad after the loop puts it after every partner ad, wherever <empty>
        // appeared.
        if (emptyAd != null) {
          ads.add(emptyAd);
        }

        return ads;
      }

      /**
       * Starts from the parser's current event and returns at the first end tag named endTag, or
       * at end of document. After a start tag named in searchFor, the next text event is stored
       * under that array's spelling, even when it comes after the tag has closed. A repeated field
       * keeps its last text.
       */
      private static HashMap<String, String> readTagValues(XmlPullParser xpp, String[] searchFor, String endTag)
          throws XmlPullParserException, IOException {
        int eventType = xpp.getEventType();
        HashMap<String, String> values = new HashMap<String, String>();
        String searching = null;

        int i = 0;
        while (eventType != XmlPullParser.END_DOCUMENT) {
          if (eventType == XmlPullParser.START_DOCUMENT) {
          } else if (eventType == XmlPullParser.START_TAG) {
            for (i = 0; i < searchFor.length; i++) {
              if (searchFor[i].equalsIgnoreCase(xpp.getName())) {
                searching = searchFor[i];
                break;
              }
            }
            
          } else if (eventType == XmlPullParser.TEXT) {
            
            if (searching != null) {
              values.put(searching, xpp.getText());
              searching = null;
            }

          } else if (eventType == XmlPullParser.END_TAG) {
            if (endTag.equalsIgnoreCase(xpp.getName())) {
              return values;
            }

          }
          eventType = xpp.next();
        }
        return values;
      }

      /**
       * Returns the last text event before the end tag named endTag, so with nested children the
       * final text wins; null if there is none, and the text so far if the document ends first.
       */
      private static String readTagText(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        int eventType = xpp.getEventType();
        String response = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
          if (eventType == XmlPullParser.START_DOCUMENT) {
          } else if (eventType == XmlPullParser.START_TAG) {
          } else if (eventType == XmlPullParser.TEXT) {
            response = xpp.getText();
          } else if (eventType == XmlPullParser.END_TAG) {
            if (endTag.equalsIgnoreCase(xpp.getName())) {
              return response;
            }
          }
          eventType = xpp.next();
        }
        return response;
      }

      /**
       * fields must be non-null; keys are stored with the spellings from partnerFields, so lookups
       * must use that exact case.
       */
      private static String getOrDefault(HashMap<String, String> fields, String key, String defaultValue) {
        String value = fields.get(key);
        if (value != null) {
          return value;
        }
        return defaultValue;
    }

    /**
     * Reads the activities declared in the app's package; if the package is not found the list
     * stays empty and every flag set here becomes false.
     */
    private static void loadInstalledActivities() {

        ArrayList<String> installedActivities = new ArrayList<String>();

        PackageManager packMan = GanAdManager.getInstance().getContext().getPackageManager();
        try {
            PackageInfo packInfo = packMan.getPackageInfo(GanAdManager.getInstance().getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
            for (int i = 0; i < packInfo.activities.length; i++) {
                installedActivities.add(packInfo.activities[i].name);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        hasStroeerActivity = containsAllActivities(installedActivities, stroeerActivity);
        hasVideoAdActivity = containsAllActivities(installedActivities, videoAdActivity);
        hasChartboostActivity = containsAllActivities(installedActivities, chartboostActivity);
        hasAmazonActivity = containsAllActivities(installedActivities, amazonActivity);
    }

    /**
     * Returns true only when every expected name is present, and true for an empty expected array;
     * for expected {A} and installed [B, A], the inner loop finds A and the method returns true.
     */
    private static boolean containsAllActivities(ArrayList<String> installedActivities, String[] expectedActivities) {
        for (int i = 0; i < expectedActivities.length; i++) {
            boolean found = false;
            for (String activity : installedActivities) {
                if (activity.equals(expectedActivities[i])) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
