/*
 * Builds a POST to "init" whose body is an InitRequest serialized by the shared Gson and whose
 * reply is parsed as InitResponse for responseListener. The constructor only prepares the request;
 * execute hands it to ResultReporter.executeRequest, and each call of execute hands over the same
 * request object.
 */
package com.dordezo.androidsdk.task;

import com.dordezo.androidsdk.rest.PostRequest;
import com.dordezo.androidsdk.rest.ResponseCallback;
import com.dordezo.androidsdk.service.ResultReporter;
import com.dordezo.androidsdk.util.GsonProvider;
import com.dordezo.wap.dto.sdk.request.InitRequest;
import com.dordezo.wap.dto.sdk.response.InitResponse;

/**
 * REST call <b>/init</b>.
 */
public class InitRequestCall extends BaseRequestCall {

    private PostRequest<InitResponse> call;

    public InitRequestCall(ResponseCallback<InitResponse> responseListener, InitRequest initRequest) {
        this.call = new PostRequest<>(GsonProvider.toJson(initRequest), "init",
                responseListener, InitResponse.class);
    }

    public void execute() {
        // execute call now
        ResultReporter.executeRequest(call);
    }

}
