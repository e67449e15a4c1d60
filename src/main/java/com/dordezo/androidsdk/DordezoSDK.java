/*
 * Keeps all SDK state in one lazily created SdkConfig and drives its lifecycle. init must come
 * first: it copies the options and device identifiers into that config, restores stored sessions
 * whose media are loaded, and sends the init request. On success the callback marks the SDK
 * initialized, sends stored game results and starts the timed game loader. isAdAvailable and
 * showAd scan gameSessions for a MEDIA_LOADED entry, and resetSDK wipes sessions and storage and
 * registers again only after a successful init.
 */
package com.dordezo.androidsdk;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.dordezo.androidsdk.entities.GameSession;
import com.dordezo.androidsdk.entities.GameStatus;
import com.dordezo.androidsdk.entities.NativeAdaption;
import com.dordezo.androidsdk.entities.Options;
import com.dordezo.androidsdk.entities.SdkConfig;
import com.dordezo.androidsdk.interfaces.AdCallbackInterface;
import com.dordezo.androidsdk.rest.ResponseCallback;
import com.dordezo.androidsdk.service.FileStorage;
import com.dordezo.androidsdk.service.ResultReporter;
import com.dordezo.androidsdk.task.InitRequestCall;
import com.dordezo.androidsdk.util.log.Logger;
import com.dordezo.wap.dto.sdk.request.InitRequest;
import com.dordezo.wap.dto.sdk.response.InitResponse;
import com.dordezo.wap.exception.sdk.SdkRestExceptionResponseBody;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry point of the SDK: init registers the device and loads a game for the app's zone (the
 * publisher app key), showAd starts the activity of the loaded game.
 */
public class DordezoSDK {

    private static final Logger logger = new Logger(DordezoSDK.class.getSimpleName());

    /**
     * The single shared config; it is created on first access in getDordezoApplication and never
     * replaced in this class.
     */
    private static SdkConfig dordezoApplication;

    /**
     * Synchronized so that concurrent first calls create one config only. Both maps are
     * ConcurrentHashMap, so the loops in isAdAvailable and showAd do not throw
     * ConcurrentModificationException if another thread changes a map during iteration.
     */
    public static synchronized SdkConfig getDordezoApplication() {
        if (dordezoApplication == null) {
            dordezoApplication = new SdkConfig();
            dordezoApplication.gameSessions = new ConcurrentHashMap<>();
            dordezoApplication.mediaSessions = new ConcurrentHashMap<>();
        }
        return dordezoApplication;
    }

    /**
     * activity and options must not be null, since both are dereferenced at once.
     */
    public static void init(Activity activity, Options options) {
        SdkConfig app = getDordezoApplication();
        app.applicationContext = activity.getApplicationContext();
        app.appId = options.getAppId();
        // A null environment in the options keeps the config's current value.
        if (options.getEnvironment() != null) {
            app.environment = options.getEnvironment();
        }
        // After init, nativeAdaption is never null, because a default instance replaces a missing
        // one.
        app.nativeAdaption = options.getNativeAdaption() != null ? options.getNativeAdaption() : new NativeAdaption();
        app.introSkipButtonEnabled = options.isIntroSkipButtonEnabled();
        app.gameSkipButtonEnabled = options.isGameSkipButtonEnabled();
        app.dordezoCallback = options.getDordezoCallbackInterface();
        app.sdkVersion = "1.5.0";
        app.secondaryDeviceId = Settings.Secure.getString(app.applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        app.advertiserId = "";
        // resetSDK loads this id again after it clears the storage.
        app.deviceId = FileStorage.loadDeviceId(app.applicationContext);

        // games whose media were cached in an earlier run stay playable
        for (Map.Entry<String, GameSession> entry : FileStorage.loadSessions(app.applicationContext).entrySet()) {
            // Sessions in any other status are dropped, and put replaces an entry already held
            // under the same zone key.
            if (entry.getValue().status == GameStatus.MEDIA_LOADED) {
                app.gameSessions.put(entry.getKey(), entry.getValue());
            }
        }
        // Sent last, so that the response callbacks find appId, the context and the callback
        // interface already set.
        sendInit();
    }

    private static void sendInit() {
        new InitRequestCall(new ResponseCallback<InitResponse>() {
            @Override
            public void onSuccess(InitResponse response) {
                SdkConfig app = getDordezoApplication();
                logger.info("init successful");
                // Set before the callback is notified. resetSDK re-sends init only while this flag
                // is true.
                app.initialized = true;
                if (app.dordezoCallback != null) {
                    app.dordezoCallback.onInitializeSuccess();
                }
                ResultReporter.sendGameResults(app.applicationContext);
                // Runs only after the stored results have been handed to ResultReporter.
                ResultReporter.startTimedGameLoader(app.appId, true);
            }

            @Override
            public void onFailure(SdkRestExceptionResponseBody body) {
                // A null body logs "init failed null".
                logger.error("init failed " + (body != null ? body.getReason() : null));
                if (getDordezoApplication().dordezoCallback != null) {
                    // Falls back to the text "init failed" when the body or its reason is null.
                    // initialized stays false, so a later resetSDK will not re-send init.
                    getDordezoApplication().dordezoCallback.onInitializeFailed(body != null && body.getReason() != null ? body.getReason().toString() : "init failed");
                }
            }
        }, new InitRequest()).execute();
    }

    /**
     * Returns true at the first MEDIA_LOADED session and false for an empty map.
     */
    public static boolean isAdAvailable() {
        for (GameSession session : getDordezoApplication().gameSessions.values()) {
            if (session.status == GameStatus.MEDIA_LOADED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the activity of the first loaded game, e.g. BlockGameDto ->
     * game.blockgame.BlockGameActivity; without one the callback gets onAdError.
     */
    public static void showAd(AdCallbackInterface callback) {
        // Stored even when no game can be shown.
        SdkConfig app = getDordezoApplication();
        app.adCallback = callback;
        for (Map.Entry<String, GameSession> entry : app.gameSessions.entrySet()) {
            if (entry.getValue().status == GameStatus.MEDIA_LOADED) {
                // For example, FindDifferencesGameDto gives type "FindDifferences", which yields
                // the class
                // com.dordezo.androidsdk.game.finddifferencesgame.FindDifferencesGameActivity.
                String type = entry.getValue().response.getGameDto().getClass().getSimpleName().replace("GameDto", "");
                try {
                    Class<?> activityClass = Class.forName("com.dordezo.androidsdk.game." + type.toLowerCase() + "game." + type + "GameActivity");
                    Intent intent = new Intent(app.applicationContext, activityClass);
                    // The map key is passed as the zone id, so the activity can find its session
                    // again.
                    intent.putExtra("zoneId", entry.getKey());
                    // Needed because the activity is started from the application context and not
                    // from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.applicationContext.startActivity(intent);
                    return;
                } catch (ClassNotFoundException e) {
                    // A missing activity class is only logged, and the search moves on to the next
                    // loaded session.
                    logger.error("no activity for " + type, e);
                }
            }
        }
        // Reached for an empty map, for no MEDIA_LOADED session, or when no loaded session has an
        // activity class.
        logger.error("showAd without a loaded game");
        if (callback != null) {
            callback.onAdError();
        }
    }

    /**
     * Deletes the local data (games, stored results, device id) and registers afresh.
     */
    public static void resetSDK() {
        SdkConfig app = getDordezoApplication();
        ResultReporter.cancelTimedGameLoader();
        app.gameSessions.clear();
        app.mediaSessions.clear();
        // Before init the context is null, so only the in-memory maps are cleared.
        if (app.applicationContext != null) {
            FileStorage.clear(app.applicationContext);
            app.deviceId = FileStorage.loadDeviceId(app.applicationContext);
        }
        // The flag is reset first, so isAdAvailable and the flag report a fresh state until the
        // new init succeeds.
        if (app.initialized) {
            app.initialized = false;
            sendInit();
        }
    }
}
