package com.dordezo.androidsdk.service;

import com.dordezo.androidsdk.DordezoSDK;
import com.dordezo.androidsdk.task.EvaluateRequestCall;
import com.dordezo.wap.dto.sdk.request.EvaluateRequest;

import java.util.HashMap;

/**
 * Posts a game's result right away; on success the stored copy is removed, so it is not resent.
 */
public class EvaluateSender {

    public static void send(EvaluateRequest evaluateRequest) {
        new EvaluateRequestCall(new EvaluateCallback(DordezoSDK.getDordezoApplication().applicationContext,
                evaluateRequest, new HashMap<String, Boolean>()), evaluateRequest).execute();
    }
}
