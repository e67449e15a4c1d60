/*
 * Handles the answer to one stored evaluate request sent by ResultReporter.sendGameResults.
 * Success deletes the request from file storage, while failure leaves it there to be sent again
 * later. Either outcome marks the game as answered in the batch map that all callbacks of the
 * batch share, which lets the batch finish.
 */
package com.dordezo.androidsdk.service;

import android.content.Context;

import com.dordezo.androidsdk.rest.ResponseCallback;
import com.dordezo.wap.dto.sdk.request.EvaluateRequest;
import com.dordezo.wap.exception.sdk.SdkRestExceptionResponseBody;

import java.util.Map;

final class EvaluateCallback implements ResponseCallback<Object> {
    final Context context;
    final EvaluateRequest evaluateRequest;
    final Map gameResults;

    EvaluateCallback(final Context pContext, final EvaluateRequest pEvaluateRequest,
                     final Map pGameResults) {
        this.context = pContext;
        this.evaluateRequest = pEvaluateRequest;
        this.gameResults = pGameResults;
    }

    @Override
    public void onSuccess(Object object) {
        FileStorage.removeEvaluateRequest(context, evaluateRequest);
        ResultReporter.markGameResultSent(gameResults, evaluateRequest);
    }

    @Override
    public void onFailure(SdkRestExceptionResponseBody body) {
        ResultReporter.markGameResultSent(gameResults, evaluateRequest);
    }
}
