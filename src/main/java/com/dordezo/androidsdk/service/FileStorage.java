/*
 * Keeps the SDK's files in a "dordezo" folder under the app's cache directory: JSON maps of game
 * sessions and unsent evaluate requests, a device id, and the downloaded media. Every public
 * method except getCacheDirectory is static synchronized, so a read-modify-write such as store or
 * removeEvaluateRequest does not interleave with another of these calls. Read and parse errors are
 * logged and give an empty map or a null string; write errors are only logged.
 */
package com.dordezo.androidsdk.service;

import android.content.Context;

import com.dordezo.androidsdk.DordezoSDK;
import com.dordezo.androidsdk.entities.GameSession;
import com.dordezo.androidsdk.util.GsonProvider;
import com.dordezo.androidsdk.util.log.Logger;
import com.dordezo.wap.dto.sdk.request.EvaluateRequest;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's one directory: cached media (md5(url).wag) and its data files games.wag (the game
 * sessions), gameresult.wag (evaluate requests not yet sent, by game id) and device.wag.
 */
public class FileStorage {

    private static final Logger logger = new Logger(FileStorage.class.getSimpleName());

    private static final String GAMES = "games.wag";
    private static final String GAME_RESULTS = "gameresult.wag";
    private static final String DEVICE = "device.wag";
    /**
     * The TypeTokens carry the generic map types to Gson, so entries come back as GameSession and
     * EvaluateRequest objects rather than untyped maps.
     */
    private static final Type SESSIONS = new TypeToken<Map<String, GameSession>>() { }.getType();
    private static final Type RESULTS = new TypeToken<Map<String, EvaluateRequest>>() { }.getType();

    public static File getCacheDirectory(Context context) {
        // mkdirs runs on every call, so the folder is recreated if the cache was wiped. Its result
        // is ignored, so a failure shows up later as a read or write error.
        File directory = new File(context.getApplicationContext().getCacheDir(), "dordezo");
        directory.mkdirs();
        return directory;
    }

    public static synchronized void persist(Context context) {
        // Rewrites games.wag in full from the application's current gameSessions map.
        write(context, GAMES, GsonProvider.getGson().toJson(DordezoSDK.getDordezoApplication().gameSessions, SESSIONS));
    }

    public static synchronized Map<String, GameSession> loadSessions(Context context) {
        return load(context, GAMES, SESSIONS);
    }

    public static synchronized void store(Context context, EvaluateRequest evaluateRequest) {
        Map<String, EvaluateRequest> requests = loadEvaluateRequests(context);
        // Entries are keyed by game id, so a second request for the same game replaces the first.
        requests.put(evaluateRequest.getGameId(), evaluateRequest);
        write(context, GAME_RESULTS, GsonProvider.getGson().toJson(requests, RESULTS));
    }

    public static synchronized Map<String, EvaluateRequest> loadEvaluateRequests(Context context) {
        return load(context, GAME_RESULTS, RESULTS);
    }

    public static synchronized void removeEvaluateRequest(Context context, EvaluateRequest evaluateRequest) {
        Map<String, EvaluateRequest> requests = loadEvaluateRequests(context);
        // Removal goes by game id alone, and the file is rewritten only when an entry was actually
        // removed.
        if (requests.remove(evaluateRequest.getGameId()) != null) {
            write(context, GAME_RESULTS, GsonProvider.getGson().toJson(requests, RESULTS));
        }
    }

    /**
     * The id this installation sends as Device-Id, made once.
     */
    public static synchronized String loadDeviceId(Context context) {
        String deviceId = read(context, DEVICE);
        // An empty or missing file gets a new random UUID. Because write errors are only logged, a
        // failed write means the next call makes yet another id.
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            write(context, DEVICE, deviceId);
        }
        return deviceId;
    }

    /**
     * Deletes every file of the directory.
     */
    public static synchronized void clear(Context context) {
        // This deletes media and data files alike, including device.wag, so the next loadDeviceId
        // creates a new id. listFiles gives null when the folder cannot be listed, and then
        // nothing is deleted.
        File[] files = getCacheDirectory(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static <T> Map<String, T> load(Context context, String name, Type type) {
        String json = read(context, name);
        Map<String, T> map = null;
        try {
            map = json == null ? null : GsonProvider.getGson().<Map<String, T>>fromJson(json, type);
        } catch (Exception e) {
            logger.error("couldn't read " + name, e);
        }
        // A missing file, a read error, bad JSON or a JSON null all give a new empty HashMap, so
        // callers never get null.
        return map != null ? map : new HashMap<String, T>();
    }

    private static String read(Context context, String name) {
        File file = new File(getCacheDirectory(context), name);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized once from file.length(). The loop reads until the buffer is full
            // or the stream ends, and only the bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            logger.error("couldn't read " + name, e);
            return null;
        }
    }

    private static void write(Context context, String name, String content) {
        // FileOutputStream replaces the file's old contents, and try-with-resources closes the
        // stream even when the write throws.
        try (FileOutputStream out = new FileOutputStream(new File(getCacheDirectory(context), name))) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            logger.error("couldn't write " + name, e);
        }
    }
}
