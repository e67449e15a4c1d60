/*
 * Prunes the cache directory as an AsyncTask that runs off the main thread. It gathers the keys of
 * every session's flags map from both the gameSessions and mediaSessions maps of the SDK
 * application and turns each key into the file name md5(key) + ".wag". It then deletes each cached
 * file whose name is neither in that set nor one of five fixed data files. Any exception is logged
 * and ends the pass early, and the task returns null either way.
 */
package com.dordezo.androidsdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dordezo.androidsdk.DordezoSDK;
import com.dordezo.androidsdk.entities.GameSession;
import com.dordezo.androidsdk.service.FileStorage;
import com.dordezo.androidsdk.util.HashUtils;
import com.dordezo.androidsdk.util.log.Logger;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Search for cached media files which are not referenced by any game and delete them.
 */
public class MediaCacheInspectorTask extends AsyncTask {

    private static final Logger LOG = new Logger(MediaCacheInspectorTask.class.getSimpleName());

    private Context context;

    public MediaCacheInspectorTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        // The argument array is cast and forwarded, but inspect reads none of its parameters.
        return inspect((String[]) params);
    }

    protected String inspect(String... params) {
        LOG.debug("started MediaCacheInspectorTask");
        try {
            List<String> validUrls = new LinkedList<>();
            // collect media urls of both session maps
            Map<String, GameSession> sessionMap = DordezoSDK.getDordezoApplication().gameSessions;
            if (sessionMap != null) {
                for (String gameId : sessionMap.keySet()) {
                    GameSession session = sessionMap.get(gameId);
                    // Keys of the flags map are taken as media URLs. A null session value here
                    // would throw and end the whole pass through the catch below.
                    for (String url : session.flags.keySet()) {
                        validUrls.add(url);
                        LOG.debug("adding url " + url);
                    }
                }
            }
            Map<String, GameSession> unplayedSessionMap = DordezoSDK.getDordezoApplication().mediaSessions;
            if (unplayedSessionMap != null) {
                for (String gameId : unplayedSessionMap.keySet()) {
                    GameSession session = unplayedSessionMap.get(gameId);
                    for (String url : session.flags.keySet()) {
                        validUrls.add(url);
                        LOG.debug("adding url " + url);
                    }
                }
            }

            // collect valid file names
            List<String> validFileNames = new LinkedList<>();
            for (int i = 0; i < validUrls.size(); i++) {
                // Cached media are named by the MD5 hex of their URL plus ".wag", so each URL maps
                // to one fixed name of 32 hex digits followed by .wag.
                validFileNames.add(HashUtils.md5(validUrls.get(i)) + ".wag");
            }

            File directory = FileStorage.getCacheDirectory(context);

            // traverse all files that exist in cached directory
            File[] listed = directory.listFiles();
            if (listed != null) {
                for (int i = 0; i < listed.length; i++) {
                    LOG.debug("name " + listed[i].getName());
                    // These five names are kept whether or not they are referenced. They could
                    // never match an expected name, which is always 32 hex digits plus .wag.
                    if (!listed[i].getName().equals("gameresult.wag") &&
                            !listed[i].getName().equals("tracking.wag") &&
                            !listed[i].getName().equals("error.wag") &&
                            !listed[i].getName().equals("device.wag") &&
                            !listed[i].getName().equals("games.wag")) {
                        if (!isFileReferenced(validFileNames, listed[i])) {
                            LOG.debug("cached media file isn't valid anymore, delete it");
                            listed[i].delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("error in MediaCacheInspectorTask", e);
        }
        return null;
    }

    /**
     * Compares the file's bare name exactly and case-sensitively. List.contains scans the whole
     * list, so each file costs one linear search.
     */
    private boolean isFileReferenced(List<String> validFileNames, File file) {
        if (validFileNames.contains(file.getName())) {
            return true;
        }
        return false;
    }
}
