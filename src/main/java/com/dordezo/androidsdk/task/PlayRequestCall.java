/*
 * Prepares a POST to "play" whose body is the PlayRequest serialized by the shared Gson and whose
 * reply is parsed as PlayResponse for responseListener. Construction sends nothing; execute hands
 * the prepared request to ResultReporter.executeRequest, and calling it again hands over the same
 * object.
 */
package com.dordezo.androidsdk.task;

import com.dordezo.androidsdk.rest.PostRequest;
import com.dordezo.androidsdk.rest.ResponseCallback;
import com.dordezo.androidsdk.service.ResultReporter;
import com.dordezo.androidsdk.util.GsonProvider;
import com.dordezo.wap.dto.sdk.request.PlayRequest;
import com.dordezo.wap.dto.sdk.response.PlayResponse;

/**
 * REST call <b>/play</b>.
 */
public class PlayRequestCall extends BaseRequestCall {

    private PostRequest<PlayResponse> call;

    public PlayRequestCall(ResponseCallback<PlayResponse> responseListener, PlayRequest playRequest) {
        this.call = new PostRequest<>(GsonProvider.toJson(playRequest), "play",
                responseListener, PlayResponse.class);
    }

    public void execute() {
        // execute call now
        ResultReporter.executeRequest(call);
    }

}
