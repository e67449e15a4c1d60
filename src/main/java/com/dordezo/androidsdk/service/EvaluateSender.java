package com.dordezo.androidsdk.service;

import android.content.Context;

import com.dordezo.androidsdk.DordezoSDK;
import com.dordezo.wap.dto.sdk.request.EvaluateRequest;

/**
 * Sends a game's result through the store: it is kept until the server has it, and a send already
 * under way covers it (ResultReporter.sendGameResults), so one result goes out once.
 */
public class EvaluateSender {

    public static void send(EvaluateRequest evaluateRequest) {
        // The application context is used, so no activity is needed.
        Context context = DordezoSDK.getDordezoApplication().applicationContext;
        // Stored first, so the result is on disk before any send starts.
        FileStorage.store(context, evaluateRequest);
        ResultReporter.sendGameResults(context);
    }
}
