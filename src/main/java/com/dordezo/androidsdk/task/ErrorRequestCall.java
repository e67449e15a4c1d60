/*
 * Wraps an ErrorRequest as a JSON POST to "error" and hands it to ResultReporter when execute is
 * called, so building the object sends nothing. The response is read as a plain Object, so the
 * callback gets no typed body.
 */
package com.dordezo.androidsdk.task;

import com.dordezo.androidsdk.rest.PostRequest;
import com.dordezo.androidsdk.rest.ResponseCallback;
import com.dordezo.androidsdk.service.ResultReporter;
import com.dordezo.androidsdk.util.GsonProvider;
import com.dordezo.wap.dto.sdk.request.ErrorRequest;

/**
 * REST call <b>/error</b>.
 */
public class ErrorRequestCall {

    private PostRequest<Object> call;

    public ErrorRequestCall(ErrorRequest errorRequest, ResponseCallback<Object> callback) {
        this.call = new PostRequest<>(GsonProvider.toJson(errorRequest), "error",
                callback, Object.class);
    }

    public void execute() {
        // execute call now
        ResultReporter.executeRequest(call);
    }

}
