/*
 * Fetches an ad configuration from a server and stores the tracking URLs it returns. requestAds
 * builds the request URL through AdUrlBuilder and passes it to HttpRequest with this object as the
 * callback. The inherited onResponse and onFailure callbacks then report to the AdRequestListener
 * given at construction. onResponse parses the XML body and saves the URLs found under request,
 * impression, vastEvent, click, empty and banner into the GAN_PREFS shared preferences. It reports
 * success only when a request URL ends up stored there; requestAds and onResponse both read the
 * context or activity from the GanAdManager singleton.
 */
package com.soldanex.gan.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import network.AdUrlBuilder;
import network.AsyncRequest;
import network.HttpRequest;
import network.TextCodec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class AdRequestHandler extends AsyncRequest {
    /**
     * Receives the outcome of each request; its onFailure takes no arguments, so HTTP codes and
     * error reasons are not passed on.
     */
    private AdRequestListener listener;

    public AdRequestHandler(AdRequestListener listener) {
        this.listener = listener;
    }

    /**
     * Starts one request; the outcome comes back through onResponse or onFailure, except that the
     * listener fails at once when no URL can be built.
     */
    protected void requestAds(String placementId) {

        // The system property smmsdk.server may point the request at another server. The
        // placeholders in braces are filled in by AdUrlBuilder. A null result from it is
        // treated as failure, so no request is sent.
        String urlTag = new StringBuilder(System.getProperty("smmsdk.server", "https://media.ads.example")).append("/mobile.php?key={devkey}&{info}&cb={random}&mb={checksum}").toString();
        String adUrl = AdUrlBuilder.build(urlTag, placementId, GanAdManager.getInstance().getActivity());

        if (adUrl != null) {
          HttpRequest.send(adUrl, GanAdManager.getInstance().getContext(), this);
        } else {
          listener.onFailure();
        }
    }

    @Override
    public void onResponse(int code, String response) {
        // Any status other than 200, redirects included, counts as failure and leaves the stored
        // URLs untouched.
        if (code == HttpURLConnection.HTTP_OK) {
            Context context = GanAdManager.getInstance().getContext();
            try {
                SharedPreferences prefs = context.getSharedPreferences("GAN_PREFS", Context.MODE_PRIVATE);

                int eventType;
                // One flag per recognised tag marks that the parser is inside it; the matching
                // String keeps the last decoded text seen there and stays null when the tag is
                // absent.
                boolean processingRequest = false;
                boolean processingImpression = false;
                boolean processingVastEvent = false;
                boolean processingClick = false;
                boolean processingEmpty = false;
                boolean processingBanner = false;
                String requestUrl = null;
                String impressionUrl = null;
                String vastEventUrl = null;
                String clickUrl = null;
                String emptyUrl = null;
                String bannerUrl = null;

                BufferedReader reader = new BufferedReader(new StringReader(response));

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(reader);
                eventType = xpp.getEventType();

                // For <request>abc</request>, START_TAG sets processingRequest, TEXT stores
                // TextCodec.decode("abc") in requestUrl, and END_TAG clears the flag, so
                // whitespace between tags is never stored.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_DOCUMENT) {
                    } else if (eventType == XmlPullParser.START_TAG) {
                        // Tag names compare case-insensitively, so <Request> and <REQUEST> are
                        // taken as well.
                        if ("request".equalsIgnoreCase(xpp.getName())) {
                            processingRequest = true;
                        }
                        if ("impression".equalsIgnoreCase(xpp.getName())) {
                            processingImpression = true;
                        }
                        if ("vastEvent".equalsIgnoreCase(xpp.getName())) {
                            processingVastEvent = true;
                        }
                        if ("click".equalsIgnoreCase(xpp.getName())) {
                            processingClick = true;
                        }
                        if ("empty".equalsIgnoreCase(xpp.getName())) {
                            processingEmpty = true;
                        }
                        if ("banner".equalsIgnoreCase(xpp.getName())) {
                            processingBanner = true;
                        }

                    } else if (eventType == XmlPullParser.TEXT) {
                        if (processingRequest) {
                            requestUrl = TextCodec.decode(xpp.getText());
                        }
                        if (processingImpression) {
                            impressionUrl = TextCodec.decode(xpp.getText());
                        }
                        if (processingVastEvent) {
                            vastEventUrl = TextCodec.decode(xpp.getText());
                        }
                        if (processingClick) {
                            clickUrl = TextCodec.decode(xpp.getText());
                        }
                        if (processingEmpty) {
                            emptyUrl = TextCodec.decode(xpp.getText());
                        }
                        if (processingBanner) {
                            bannerUrl = TextCodec.decode(xpp.getText());
                        }

                    } else if (eventType == XmlPullParser.END_TAG) {
                        // Every end tag clears all flags, so in <request>a<b/>c</request> only "a"
                        // is kept; text after a nested element is dropped.
                        processingRequest = false;
                        processingImpression = false;
                        processingVastEvent = false;
                        processingClick = false;
                        processingEmpty = false;
                        processingBanner = false;
                    }
                    eventType = xpp.next();
                }
                // Stored URLs are replaced only when this response carries a request URL; all six
                // keys are written together, and a null value removes its key, so URLs from an
                // older response do not mix with the new set. commit writes synchronously before
                // the read below.
                if (requestUrl != null) {
                    prefs.edit()
                      .putString("request", requestUrl)
                      .putString("impression", impressionUrl)
                      .putString("vastEvent", vastEventUrl)
                      .putString("click", clickUrl)
                      .putString("empty", emptyUrl)
                      .putString("banner", bannerUrl)
                      .commit();
                }
                // Success is judged from storage, not from this parse: a response without a
                // request tag still succeeds when an earlier response left a request URL saved.
                prefs = context.getSharedPreferences("GAN_PREFS", Context.MODE_PRIVATE);
                String url = prefs.getString("request", null);

                if (url != null && Uri.parse(url) != null) {
                    this.listener.onSuccess();
                } else {
                    this.listener.onFailure();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                this.listener.onFailure();
            } catch (IOException e) {
                e.printStackTrace();
                this.listener.onFailure();
            }
        } else {
            this.listener.onFailure();
        }
    }

    @Override
    public void onFailure(int error, String reason) {
        this.listener.onFailure();
    }
}
