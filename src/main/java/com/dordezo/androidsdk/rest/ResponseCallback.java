package com.dordezo.androidsdk.rest;

import com.dordezo.wap.exception.sdk.SdkRestExceptionResponseBody;

/**
 * Outcome of a PostRequest; onFailure gets the server's error body, or null when there is none.
 */
public interface ResponseCallback<T> {

    /**
     * T is the class given to the PostRequest, for example Object in BackgroundRequestService.
     */
    void onSuccess(T response);

    void onFailure(SdkRestExceptionResponseBody body);
}
