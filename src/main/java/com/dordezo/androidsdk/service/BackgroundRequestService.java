/*
 * A started service that reads a serialized TrackedNames extra, queues its JSON as a POST through
 * ResultReporter, and stops itself for this start id without waiting for the request.
 */
package com.dordezo.androidsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dordezo.androidsdk.entities.TrackedNames;
import com.dordezo.androidsdk.rest.PostRequest;
import com.dordezo.androidsdk.util.GsonProvider;

/**
 * Sends the TrackedNames of its "trackingEvent" extra to the API's "tracking" path.
 */
public class BackgroundRequestService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra sends nothing, but the service still stops.
        TrackedNames trackedNames = intent != null ? (TrackedNames) intent.getSerializableExtra("trackingEvent") : null;
        if (trackedNames != null) {
            ResultReporter.executeRequest(new PostRequest<>(GsonProvider.toJson(trackedNames), "tracking", null, Object.class));
        }
        stopSelf(startId);
        // With START_NOT_STICKY, the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
