/*
 * Handles the server's answer to one error report. On success it removes that report from
 * ResultReporter's pending list, so later reports stop resending it. On failure it only logs, and
 * the report stays pending.
 */
package com.dordezo.androidsdk.service;

import com.dordezo.androidsdk.rest.ResponseCallback;
import com.dordezo.wap.dto.sdk.request.ErrorRequest;
import com.dordezo.wap.exception.sdk.SdkRestExceptionResponseBody;

final class ErrorLogCallback implements ResponseCallback<Object> {
    final ErrorRequest errorRequest;

    ErrorLogCallback(final ErrorRequest pErrorRequest) {
        this.errorRequest = pErrorRequest;
    }

    @Override
    public void onSuccess(Object object) {
        ResultReporter.logger.debug("sending error log successful");
        ResultReporter.pendingErrors.remove(errorRequest);
    }

    @Override
    public void onFailure(SdkRestExceptionResponseBody body) {
        ResultReporter.logger.debug("sending error log failure " + body);
    }
}
