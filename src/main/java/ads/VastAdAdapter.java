/*
 * Loads a VAST video ad in steps: load fetches the VAST document, AdRequestHelper.parseVastAds
 * turns it into vastParams, any nextVastUrl is fetched with the same handler, and once a mediaFile
 * is known downloadMedia saves it to the app's private files. The saved name goes into mediaPath
 * and is appended to the "filenames" preference. show starts SMMSDKPlayer with VideoAdPresenter,
 * passing the file URI, the tracking URL lists and the ad id and params, after registering the
 * listener with AdEventRegistry. Failures at each step report onAdFailed to the load callback.
 */
package ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import ad.player.VideoAdPresenter;
import com.stroeermobilemedia.sdk.SMMSDKPlayer;
import com.soldanex.gan.internal.AdRequestHelper;
import com.soldanex.gan.internal.GanAdManager;
import network.AsyncRequest;
import network.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public final class VastAdAdapter extends AdAdapter {

    /**
     * Parsed VAST values keyed by name, each a list of strings; reset to null at each load and
     * passed back into parseVastAds with every response.
     */
    private Map<String, List<String>> vastParams = null;

    /**
     * File name under the app's files directory, set only after a successful download.
     */
    private String mediaPath = null;

    private String vastUrl;

    private AdLoadListener loadCallback;

    /**
     * The only vastParams keys that show forwards as intent extras, each as a String array of
     * URLs.
     */
    private String[] trackingEvents = {
            "clickThroughUrl", "impressionUrl", "start",
            "midpoint", "firstquartile", "thirdquartile",
            "complete", "clickTrackingUrl"
    };

    public VastAdAdapter(int id, AdParams adParams, String vastUrl) {
        super(id, adParams);
        this.vastUrl = vastUrl;
    }

    @Override
    public final void load(AdLoadListener callback) {
        // Clearing vastParams keeps values from an earlier load out of this load's parse.
        this.vastParams = null;
        this.loadCallback = callback;
        
        final VastAdAdapter adapter = this;
        
        AsyncRequest vastCallback = new AsyncRequest() {
            @Override
            public final void onResponse(int statusCode, String response) {
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    adapter.loadCallback.onAdFailed(adapter);
                } else {
                    try {
                        adapter.vastParams = AdRequestHelper.parseVastAds(adapter.vastParams, response, GanAdManager.getInstance().getContext());
                    } catch (XmlPullParserException | IOException e) {
                        adapter.loadCallback.onAdFailed(adapter);
                        return;
                    }
                    // A wrapper points to another VAST document; its key is removed before the
                    // next request so it is not followed again, and the same handler processes the
                    // reply, so chained wrappers are followed one at a time.
                    if (adapter.vastParams.containsKey("nextVastUrl")) {
                        String url = adapter.vastParams.get("nextVastUrl").get(0);
                        adapter.vastParams.remove("nextVastUrl");
                        HttpRequest.send(url, GanAdManager.getInstance().getContext(), this);
                    } else if (adapter.vastParams.get("mediaFile") != null && !adapter.vastParams.get("mediaFile").isEmpty()) {
                        // Note: We only take the first mediaFile param from media files returned from vast tracking servers
                        String mediaFileUrl = adapter.vastParams.get("mediaFile").get(0);
                        Uri uri = Uri.parse(mediaFileUrl);
                        if (uri == null) {
                            adapter.loadCallback.onAdFailed(adapter);
                        } else {
                            adapter.downloadMedia(uri);
                        }
                    } else {
                        adapter.loadCallback.onAdFailed(adapter);
                    }
                }
            }

            @Override
            public final void onError(int statusCode, String response) {
                adapter.loadCallback.onAdFailed(adapter);
            }
        };

        if (this.vastUrl != null) {
            HttpRequest.send(this.vastUrl, GanAdManager.getInstance().getContext(), vastCallback);
        } else {
            this.loadCallback.onAdFailed(this);
        }
    }


    protected final void downloadMedia(Uri uri) {
        final VastAdAdapter adapter = this;
        // Only the final name part of the last path segment is kept, so for
        // ".../media/clip.mp4?x=1" the file is "clip.mp4"; an empty name, "." or ".." fails the
        // load instead of naming a directory.
        final String segment = uri.getLastPathSegment();
        final String filename = segment != null ? new File(segment).getName() : null;
        if (filename == null || filename.isEmpty() || filename.equals(".") || filename.equals("..")) {
            this.loadCallback.onAdFailed(this);
            return;
        }
        final File file = new File(GanAdManager.getInstance().getContext().getFilesDir(), filename);
        
        AsyncRequest callback = new AsyncRequest() {
            @Override
            public final boolean followRedirects() {
                return true;
            }

            @Override
            public final void onError(int statusCode, String response) {
                adapter.loadCallback.onAdFailed(adapter);
            }

            @Override
            public final void onDownloaded(int statusCode, byte[] response) {
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    file.delete();
                    adapter.loadCallback.onAdFailed(adapter);
                } else {
                    try {
                        Context ctx = GanAdManager.getInstance().getContext();
                        // Spaces become underscores, so "my clip.mp4" is saved as "my_clip.mp4";
                        // mediaPath and the recorded list use this name.
                        String safeFilename = filename.replace(' ', '_');
                        // The player is this app's own activity, so a private file does.
                        FileOutputStream fos = ctx.openFileOutput(safeFilename, Context.MODE_PRIVATE);
                        try {
                            fos.write(response);
                        } finally {
                            fos.close();
                        }
                        adapter.mediaPath = safeFilename;
                        
                        // record the cached file name
                        String path = adapter.mediaPath;
                        SharedPreferences prefs = ctx.getSharedPreferences("GAN_PREFS", Context.MODE_PRIVATE);
                        // The "filenames" preference is one string of names each preceded by a
                        // space, such as " a.mp4 b.mp4", so a name without spaces keeps the
                        // entries apart.
                        String current = prefs.getString("filenames", "");
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("filenames", new StringBuilder(String.valueOf(current)).append(" ").append(path).toString());
                        // commit writes the list before onAdLoaded is reported, so the name is
                        // stored by the time the ad can be shown.
                        editor.commit();
                        
                        adapter.loadCallback.onAdLoaded(adapter);
                        // Returning here skips the file.delete below, which runs only after a
                        // write failure.
                        return;
                    } catch (FileNotFoundException e) {
                        adapter.loadCallback.onAdFailed(adapter);
                    } catch (IOException e) {
                        adapter.loadCallback.onAdFailed(adapter);
                    }
                    file.delete();
                }
            }
        };

        // The request uses the first mediaFile URL itself; uri served only to derive the file
        // name.
        HttpRequest.send(this.vastParams.get("mediaFile").get(0), GanAdManager.getInstance().getContext(), callback);
    }

    @Override
    public final void show(AdEventListener callback) {
        // Without a downloaded file show does nothing and the listener gets no event.
        if (this.mediaPath != null) {
            Context ctx = GanAdManager.getInstance().getContext();
            Intent intent = new Intent(ctx, SMMSDKPlayer.class);
            intent.putExtra("videoadpath", Uri.fromFile(new File(ctx.getFilesDir(), this.mediaPath)).toString());

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Only tracking keys holding at least one URL become extras.
            if (this.vastParams != null) {
                for (String key : this.vastParams.keySet()) {
                    if (Arrays.asList(this.trackingEvents).contains(key)) {
                        if (!this.vastParams.get(key).isEmpty()) {
                            String[] trackingUrls = this.vastParams.get(key).toArray(new String[this.vastParams.get(key).size()]);
                            intent.putExtra(key, trackingUrls);
                        }
                    }
                }
            }

            intent.putExtra("adProperties", this.params);
            intent.putExtra("adId", this.id);
            intent.putExtra("contentClass", VideoAdPresenter.class.getName());

            // register listener
            AdEventRegistry.register(this.id, callback);

            ctx.startActivity(intent);
        }
    }
}
