/*
 * Serializes an EvaluateRequest to JSON with the shared Gson and wraps it in a POST to "evaluate".
 * execute passes that request to ResultReporter.executeRequest, so nothing happens before then,
 * and the reply body is parsed as a plain Object for responseListener.
 */
package com.dordezo.androidsdk.task;

import com.dordezo.androidsdk.rest.PostRequest;
import com.dordezo.androidsdk.rest.ResponseCallback;
import com.dordezo.androidsdk.service.ResultReporter;
import com.dordezo.androidsdk.util.GsonProvider;
import com.dordezo.wap.dto.sdk.request.EvaluateRequest;

/**
 * REST call <b>/evaluate</b>.
 */
public class EvaluateRequestCall extends BaseRequestCall {

    private PostRequest<Object> call;

    public EvaluateRequestCall(ResponseCallback<Object> responseListener, EvaluateRequest evaluateRequest) {
        this.call = new PostRequest<>(GsonProvider.toJson(evaluateRequest), "evaluate",
                responseListener, Object.class);
    }

    public void execute() {
        // execute call now
        ResultReporter.executeRequest(call);
    }

}
