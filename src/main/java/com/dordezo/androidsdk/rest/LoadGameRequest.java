/*
 * Runs as an SdkTask. In the background it looks up the session for zoneId and gathers up to three
 * media urls. It downloads each one that is not yet cached and marks it in the session's flags. On
 * the main thread it reports success or failure to the listener. The first failed download ends
 * the loop, so the urls after it stay unflagged.
 */
package com.dordezo.androidsdk.rest;

import android.content.Context;

import com.dordezo.androidsdk.DordezoSDK;
import com.dordezo.androidsdk.entities.GameSession;
import com.dordezo.androidsdk.service.FileStorage;
import com.dordezo.androidsdk.service.ResultReporter;
import com.dordezo.androidsdk.util.HashUtils;
import com.dordezo.androidsdk.util.log.Logger;
import com.dordezo.wap.dto.sdk.entities.GameDto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

/**
 * Downloads the media of the session loading under zoneId (game media, banner logo, app icon)
 * into the media directory as md5(url).wag and marks each url in the session's flags.
 */
public class LoadGameRequest extends SdkTask {
    private static Logger log = new Logger(LoadGameRequest.class.getSimpleName());

    private Context context;
    private String zoneId;
    private boolean reportResult;
    private LoadGameListener listener;

    public LoadGameRequest(Context context, String zoneId, boolean reportResult, LoadGameListener listener) {
        this.context = context;
        this.zoneId = zoneId;
        this.reportResult = reportResult;
        this.listener = listener;
    }

    @Override
    public Object doInBackground() {
        GameSession session = DordezoSDK.getDordezoApplication().mediaSessions.get(zoneId);
        // With no session under zoneId, the result is false, and the listener gets
        // onGameLoadFailed.
        if (session == null) {
            return false;
        }
        GameDto game = session.response.getGameDto();
        List<String> urls = new LinkedList<>();
        // The game media url is always added. The banner logo and the app icon are added only when
        // their DTOs exist, and null urls are skipped below.
        urls.add(game.getGameMediaTargetingDto().getGameMediaDto().getMediaUrl());
        if (game.getGameMediaTargetingDto().getBannerDto() != null) {
            urls.add(game.getGameMediaTargetingDto().getBannerDto().getLogoUrl());
        }
        if (game.getGameInfoDto() != null) {
            urls.add(game.getGameInfoDto().getIconUrl());
        }
        for (String url : urls) {
            if (url == null) {
                continue;
            }
            File file = new File(FileStorage.getCacheDirectory(context), HashUtils.md5(url) + ".wag");
            // An existing file counts as complete: a download only takes the final name through
            // the rename in download, never by being written in place. A cached url is still
            // flagged.
            if (!file.exists() && !download(url, file)) {
                return false;
            }
            // A url is flagged only once its file is on disk.
            session.flags.put(url, true);
        }
        return true;
    }

    private boolean download(String url, File file) {
        HttpURLConnection conn = null;
        // The data goes to a sibling ".part" file first, so the final name appears only after a
        // full copy. If the rename fails, download returns false.
        File part = new File(file.getPath() + ".part");
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            // Only status 200 is accepted. Any other code fails this url without reading a body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                log.error("media " + url + " answered " + conn.getResponseCode());
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return part.renameTo(file);
        } catch (Exception e) {
            log.error("couldn't load media " + url, e);
            // reportResult decides whether the exception is also sent through ResultReporter, on
            // top of the local log.
            if (reportResult) {
                ResultReporter.logException("couldn't load media " + url, e);
            }
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // doInBackground only returns Booleans, so anything other than TRUE is a failure,
        // including the false for a missing session.
        if (Boolean.TRUE.equals(result)) {
            listener.onGameLoaded(zoneId);
        } else {
            listener.onGameLoadFailed(zoneId);
        }
    }
}
