/*
 * Before any request, a zone counts as busy when it sits in either shared map of the SdkConfig,
 * and the same check runs again when the play reply arrives. MediaListener ends each media load in
 * one of two ways. On success it moves the pending session from mediaSessions to gameSessions and
 * persists it. On failure it only drops the session, so a later loadGame can retry the zone.
 */
package com.dordezo.androidsdk.service;

import android.content.Context;

import com.dordezo.androidsdk.DordezoSDK;
import com.dordezo.androidsdk.entities.GameSession;
import com.dordezo.androidsdk.entities.GameStatus;
import com.dordezo.androidsdk.entities.SdkConfig;
import com.dordezo.androidsdk.rest.LoadGameListener;
import com.dordezo.androidsdk.rest.ResponseCallback;
import com.dordezo.androidsdk.task.LoadGameCall;
import com.dordezo.androidsdk.task.MediaCacheInspectorTask;
import com.dordezo.androidsdk.task.PlayRequestCall;
import com.dordezo.androidsdk.util.log.Logger;
import com.dordezo.wap.dto.sdk.request.PlayRequest;
import com.dordezo.wap.dto.sdk.response.PlayResponse;
import com.dordezo.wap.exception.sdk.SdkRestExceptionResponseBody;

import java.util.HashMap;

/**
 * Loads the next game of a zone: the play request, then its media (the session waits in
 * mediaSessions meanwhile), then the session moves to gameSessions as MEDIA_LOADED and the timed
 * loader stops.
 */
public class GameLoader {

    private static final Logger logger = new Logger(GameLoader.class.getSimpleName());

    public static void loadGame(final Context context, final String zoneId) {
        final SdkConfig app = DordezoSDK.getDordezoApplication();
        GameSession current = app.gameSessions.get(zoneId);
        // A zone that is already loaded, or still loading its media, makes the call return without
        // sending a request.
        if (current != null || app.mediaSessions.containsKey(zoneId)) {
            logger.debug("zone " + zoneId + " has a game already");
            // Only a session that is already MEDIA_LOADED stops the timed loader; any other status
            // leaves it running.
            if (current != null && current.status == GameStatus.MEDIA_LOADED) {
                ResultReporter.cancelTimedGameLoader();
            }
            return;
        }
        new PlayRequestCall(new ResponseCallback<PlayResponse>() {
            @Override
            public void onSuccess(PlayResponse response) {
                // The reply arrives some time after the request, so another loadGame for the same
                // zone may have claimed it meanwhile; the first reply to get here wins and later
                // ones are dropped.
                if (app.gameSessions.containsKey(zoneId) || app.mediaSessions.containsKey(zoneId)) {
                    return;
                }
                GameSession session = new GameSession();
                session.status = GameStatus.GAME_LOADED;
                session.response = response;
                // flags starts as an empty map rather than null.
                session.flags = new HashMap<>();
                // The session goes into mediaSessions before LoadGameCall starts, so the listener
                // can find it and later loadGame calls see the zone as busy.
                app.mediaSessions.put(zoneId, session);
                new LoadGameCall(context, zoneId, true, new MediaListener(context)).execute();
            }

            @Override
            public void onFailure(SdkRestExceptionResponseBody body) {
                // A null body is logged as a null reason instead of throwing; nothing is stored,
                // so the zone stays free.
                logger.info("no game for zone " + zoneId + " " + (body != null ? body.getReason() : null));
            }
        }, new PlayRequest()).execute();
    }

    static final class MediaListener implements LoadGameListener {
        final Context context;

        MediaListener(Context context) {
            this.context = context;
        }

        @Override
        public void onGameLoaded(String zoneId) {
            SdkConfig app = DordezoSDK.getDordezoApplication();
            // remove gives null when the session was already dropped or moved, and then nothing
            // else happens.
            GameSession session = app.mediaSessions.remove(zoneId);
            if (session == null) {
                return;
            }
            session.status = GameStatus.MEDIA_LOADED;
            app.gameSessions.put(zoneId, session);
            // Persisting after the move stores the session as MEDIA_LOADED in gameSessions.
            FileStorage.persist(context);
            ResultReporter.cancelTimedGameLoader();
            ResultReporter.executeTask(new MediaCacheInspectorTask(context));
            if (app.dordezoCallback != null) {
                app.dordezoCallback.onAdLoadSuccess();
            }
        }

        @Override
        public void onGameLoadFailed(String zoneId) {
            // Dropping the pending session frees the zone, so the next loadGame sends a fresh play
            // request.
            DordezoSDK.getDordezoApplication().mediaSessions.remove(zoneId);
        }
    }
}
