/*
 * Outcome of an ad request as reported by AdRequestHandler, with no result data.
 */
package com.soldanex.gan.internal;

public interface AdRequestListener {
    void onSuccess();

    void onFailure();
}
