/*
 * Sends one JSON POST to the ad server as a background task and turns the HTTP outcome into a
 * single result object for a callback. The constructor fixes the target URL from the application
 * settings. doInBackground sets the headers, writes the optional body, reads the status and maps
 * it to a parsed T, a bare Object for 204, an SdkRestExceptionResponseBody for handled errors, or
 * null. onPostExecute then routes that result to onSuccess or onFailure. Along the way some
 * outcomes change shared static state: TimedGameLoaderTask.loopState, ResultReporter.disabled, the
 * timestamp sync, or an SDK reset.
 */
package com.dordezo.androidsdk.rest;

import com.google.gson.JsonSyntaxException;
import com.dordezo.androidsdk.DordezoSDK;
import com.dordezo.androidsdk.util.GsonProvider;
import com.dordezo.androidsdk.util.log.Logger;
import com.dordezo.androidsdk.entities.Environment;
import com.dordezo.androidsdk.service.NetworkTypeResolver;
import com.dordezo.androidsdk.service.ResultReporter;
import com.dordezo.androidsdk.service.TimestampSync;
import com.dordezo.androidsdk.task.TimedGameLoaderTask;
import com.dordezo.wap.entities.network.NetworkType;
import com.dordezo.wap.exception.sdk.SdkRestExceptionReason;
import com.dordezo.wap.exception.sdk.SdkRestExceptionResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * T is the type Gson builds from a 200 body; responseType carries it at runtime because T itself
 * is erased.
 */
public class PostRequest<T> extends SdkTask {
    private static Logger log = new Logger(PostRequest.class.getSimpleName());

    /**
     * Null or empty means no body is written and output is never enabled on the connection.
     */
    private String requestBody;
    private String url;
    private Class<T> responseType;
    private ResponseCallback callback;


    /**
     * A configured baseUrl wins whatever the environment; otherwise SANDBOX picks the sandbox host
     * and any other environment the production host. relativePath is joined by plain
     * concatenation, with no slash inserted.
     */
    public PostRequest(String requestBody, String relativePath, ResponseCallback callback, Class<T> responseType) {
        if (DordezoSDK.getDordezoApplication().baseUrl != null) {
            this.url = DordezoSDK.getDordezoApplication().baseUrl + relativePath;
        } else if (DordezoSDK.getDordezoApplication().environment == Environment.SANDBOX) {
            this.url = "https://sandbox.adserver.example/api/" + relativePath;
        } else {
            this.url = "https://adserver.example/api/" + relativePath;
        }
        this.requestBody = requestBody;
        this.responseType = responseType;
        this.callback = callback;
    }

    @Override
    public Object doInBackground() {
        // Declared outside the try so the JSON error handler can report the status received; it
        // stays 0 when the failure comes before a response.
        int statusCode = 0;
        HttpURLConnection conn = null;
        try {
            long start = System.currentTimeMillis();
            conn = (HttpURLConnection) new URL(this.url).openConnection();
            // Reads may wait up to 10 seconds and connecting up to 15; hitting either ends in the
            // IOException handler.
            conn.setReadTimeout(10000 /*milliseconds*/);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept","application/com.example.adplatform.sdk.api-1.2+json");
            conn.setRequestProperty("Content-Type","application/json; charset=UTF-8");
            conn.setRequestProperty("Device-Id", DordezoSDK.getDordezoApplication().deviceId);
            conn.setRequestProperty("Device-Advertiser-Id", DordezoSDK.getDordezoApplication().advertiserId);
            conn.setRequestProperty("Device-Secondary-Id", DordezoSDK.getDordezoApplication().secondaryDeviceId);
            conn.setRequestProperty("Publisher-App-Key", DordezoSDK.getDordezoApplication().appId);
            // Any failure while resolving the network type falls back to UNKNOWN, so this header
            // is always sent.
            try {
                conn.setRequestProperty("Network-Type", NetworkTypeResolver.resolve(DordezoSDK.getDordezoApplication().applicationContext).toString());
            } catch (Exception e) {
                conn.setRequestProperty("Network-Type", NetworkType.UNKNOWN.toString());
            }
            conn.setRequestProperty("Sdk-Version", "1.5.0");

            // Request headers are logged before connect because HttpURLConnection refuses to
            // return request properties once connected.
            for (String key : conn.getRequestProperties().keySet()) {
                log.debug("outgoing key " + key + " value " + conn.getRequestProperties().get(key));
            }

            conn.setDoInput(true);
            // Output must be enabled before connect, and only when there is a body to send.
            conn.setDoOutput(this.requestBody != null && !this.requestBody.isEmpty());
            conn.connect();

            if (this.requestBody != null && !this.requestBody.isEmpty()) {
                OutputStream os = conn.getOutputStream();

                this.writeBody(os);
                log.info("sending request to " + this.url + " with content " + this.requestBody + ".");

            }

            statusCode = conn.getResponseCode();
            log.info("responseCode " + statusCode);
            long took = System.currentTimeMillis() - start;
            log.debug("took " + took);

            for (String key : conn.getHeaderFields().keySet()) {
                log.debug("incoming key " + key + " value " + conn.getHeaderFields().get(key));
            }


            // Covers 2xx and 3xx. Every success first syncs the clock from the server's Timestamp
            // header.
            if (statusCode >= 200 && statusCode < 400) {

                // A missing or non-numeric Timestamp header makes the whole request return null,
                // even when a 200 body was sent.
                try {
                    TimestampSync.sync(Long.parseLong(conn.getHeaderField("Timestamp")));
                } catch (Exception e) {
                    log.error("Exception in parsing Backend Timestamp", e);
                    ResultReporter.logException("Exception in parsing Backend Timestamp", e);
                    return null;
                }

                // Only 204 and 200 return from here. Other codes in this range, and a 200 with an
                // empty body, fall through to the final null.
                switch (statusCode) {
                    case HttpURLConnection.HTTP_NO_CONTENT:
                        return new Object();
                    case HttpURLConnection.HTTP_OK:
                        String response = this.readStream(conn.getInputStream());
                        log.info("response " + response);
                        if (!response.isEmpty()) {
                            // A malformed body throws JsonSyntaxException, which is handled below
                            // rather than returned.
                            Object responseObjParsed = this.parseResponse(response);
                            log.info("parsing successful to responseObj clz " + responseObjParsed.getClass().getSimpleName());
                            return responseObjParsed;
                        } else {
                            log.error("statusCode was " + HttpURLConnection.HTTP_OK + " and response was Empty");
                            ResultReporter.reportError("statusCode was " + HttpURLConnection.HTTP_OK + " and response was Empty", null);
                        }
                }

            } else if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST ||
                    statusCode == HttpURLConnection.HTTP_UNAUTHORIZED ||
                    statusCode == HttpURLConnection.HTTP_FORBIDDEN ||
                    statusCode == HttpURLConnection.HTTP_BAD_METHOD ||
                    statusCode == HttpURLConnection.HTTP_NOT_ACCEPTABLE ||
                    statusCode == HttpURLConnection.HTTP_NOT_IMPLEMENTED ||
                    statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT ||
                    statusCode >= 410 && statusCode < 500 ||
                    statusCode >= 505) {
                // This branch takes 400, 401, 403, 405, 406, 501, 504, 410 to 499, and 505 upward.
                // For example, 429 lands here, while 408, 409, 500, 502 and 503 take the last
                // branch.
                this.flagPenalty();

                String response = this.readStream(conn.getErrorStream());
                log.info("errorResponse " + response);
                return GsonProvider.getGson().fromJson(response, SdkRestExceptionResponseBody.class);

            } else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {

                String response = this.readStream(conn.getErrorStream());
                log.info("errorResponse " + response);
                SdkRestExceptionResponseBody responseObj = null;
                // An empty 404 body leaves responseObj null, which the next check treats like an
                // unknown reason.
                if (!response.isEmpty())
                    responseObj = GsonProvider.getGson().fromJson(response, SdkRestExceptionResponseBody.class);

                if (responseObj != null) {

                    // NO_ADS_AVAILABLE raises loopState only while the timed loader is running,
                    // and it still goes to the callback as a failure body.
                    if (responseObj.getReason() == SdkRestExceptionReason.NO_ADS_AVAILABLE) {
                        if(TimedGameLoaderTask.running) {
                            log.info("NO_ADS_AVAILABLE, increasing penalty");
                            TimedGameLoaderTask.loopState++;
                        }
                        return responseObj;
                    } else if(responseObj.getReason() == SdkRestExceptionReason.DEVICE_NOT_FOUND) {
                        log.info("device was not found, delete local data and start fresh");
                        // Clears local SDK state so that later requests start over as a new
                        // device.
                        DordezoSDK.resetSDK();
                        return responseObj;
                    } else {
                        this.flagPenalty();
                    }

                } else {
                    this.flagPenalty();
                }

            } else {
                // Reached for codes no branch above names, such as 503 or anything below 200; the
                // result is null.
                log.info("increasing penalty");
                TimedGameLoaderTask.loopState++;
            }


        } catch (JsonSyntaxException e) {
            // JsonSyntaxException is a RuntimeException, so it is caught ahead of the general
            // handler. It can come from parsing either a 200 body or an error body.
            log.error("JsonSyntaxException in PostRequest", e);
            ResultReporter.logException("statusCode was " + statusCode, e);
            TimedGameLoaderTask.loopState++;

        } catch (IOException e) {
            // Connection, timeout and stream failures are only logged: nothing is reported,
            // loopState is left alone, and the method returns null.
            log.error("IOException in PostRequest", e);

        } catch (Exception e) {
            log.error("error in PostRequest", e);
            ResultReporter.logException(e);
            TimedGameLoaderTask.loopState++;

        }  finally {
            // Runs on every exit path, including the early returns, so the connection is always
            // released.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }

    /**
     * The only effect is setting ResultReporter.disabled to true; nothing here ever sets it back.
     */
    private void flagPenalty() {
        ResultReporter.disabled = true;
    }

    /**
     * Decodes the whole stream as UTF-8. Read failures propagate to the caller, while close
     * failures are only logged.
     */
    private String readStream(InputStream is) throws IOException {
        //
        // Read response body  as stream
        //
        char[] buffer = new char[1024];
        StringBuilder builder = new StringBuilder();

        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(is, "UTF-8");
            int n = 0;
            // The 1024-char buffer is reused on each pass, and only the first n chars are
            // appended. For example, a 2500-char body takes passes of 1024, 1024 and 452.
            while ((n = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, n);
            }
        } finally {

            try {
                if (reader != null) {
                    reader.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                log.error("couldn't close inputStreams");
            }
        }

        return builder.toString();
    }

    private T parseResponse(String response) {
        return GsonProvider.getGson().fromJson(response, this.responseType);
    }

    /**
     * Closing the writer flushes its buffered characters into the connection; without that the
     * body could stay unsent. A write failure is printed and swallowed, so doInBackground still
     * goes on to read the status.
     */
    private void writeBody (OutputStream os) {
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(os, "UTF-8");
            writer.write(this.requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                log.error("couldn't close outputStreams");
            }
        }
    }

    @Override
    public void onPostExecute(Object obj) {
        if (this.callback != null) {
            // Compares simple class names. A parsed T or the bare Object from 204 goes to
            // onSuccess, while null or an error body goes to onFailure, so onFailure can receive
            // null.
            if (obj != null && !obj.getClass().getSimpleName().equals(SdkRestExceptionResponseBody.class.getSimpleName())) {
                this.callback.onSuccess(obj);
            } else {
                this.callback.onFailure((SdkRestExceptionResponseBody) obj);
            }
        }
    }

}
