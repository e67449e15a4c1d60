/*
 * Queues one Runnable per tracking url on ResultReporter's executor. Each one opens a connection,
 * waits for the status code, logs it and disconnects. The caller is not blocked and gets no result
 * back, and failures are only logged.
 */
package com.dordezo.androidsdk.service;

import android.content.Context;

import com.dordezo.androidsdk.util.log.Logger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Fires the tracking urls of an ad event, each with a GET on the request pool.
 */
public class AdEventDispatcher {

    private static final Logger logger = new Logger(AdEventDispatcher.class.getSimpleName());

    public static void dispatch(Context context, final String event, List<String> urls) {
        // A null list means nothing is fired. An empty list queues nothing.
        if (urls == null) {
            return;
        }
        for (final String url : urls) {
            ResultReporter.executor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setReadTimeout(10000);
                        conn.setConnectTimeout(15000);
                        // Asking for the response code is what sends the request; the body is
                        // never read.
                        logger.debug("event " + event + " fired " + url + " " + conn.getResponseCode());
                    } catch (Exception e) {
                        logger.error("couldn't fire event " + event + " " + url, e);
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            });
        }
    }
}
