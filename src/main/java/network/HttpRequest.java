/*
 * Runs a GET on a new thread for each call and posts the outcome to the main looper, so the
 * callback's methods run on the main thread. Any response, including a status of 400 or more, goes
 * to onDownloaded and then onResponse with the same body. onFailure is called only when an
 * IOException or RuntimeException stops the exchange, with code 0 and the exception's text. The
 * callback decides whether redirects are followed, and the connection is disconnected after either
 * outcome.
 */
package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a GET request on a background thread and reports the result to the AsyncRequest on the main
 * thread: the body as bytes (onDownloaded) and as text (onResponse), or onFailure when no response
 * arrived.
 */
public final class HttpRequest {

    public static void send(final String url, Context context, final AsyncRequest callback) {
        // Bound to the main looper, not the caller's, so posting from the worker thread works
        // whichever thread called send.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // The default AsyncRequest answers false, so a 3xx comes back as the response
                    // itself, its code below 400 and its own body.
                    connection.setInstanceFollowRedirects(callback.followRedirects());
                    // A timeout throws an IOException, which ends in onFailure with code 0.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    final int code = connection.getResponseCode();
                    // For an error status the body is in the error stream, e.g. a 404 delivers the
                    // error page through onResponse with code 404; a null stream gives an empty
                    // body.
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    final byte[] body = read(in);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Both calls share one posted runnable, so they run back to back on
                            // the same bytes.
                            callback.onDownloaded(code, body);
                            callback.onResponse(code, new String(body, StandardCharsets.UTF_8));
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    // Code 0 is not an HTTP status, which lets the callback tell a transport
                    // failure from a server answer.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(0, e.toString());
                        }
                    });
                } finally {
                    // Null when the URL could not be parsed or opened, leaving nothing to
                    // disconnect.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Fires a tracking URL; the answer is not needed.
     */
    public static void send(String url, Context context) {
        // Every method of a plain AsyncRequest does nothing, so the outcome is dropped.
        send(url, context, new AsyncRequest());
    }

    /**
     * Never returns null, so the callbacks always get a body, empty when there is no stream.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        return out.toByteArray();
    }
}
