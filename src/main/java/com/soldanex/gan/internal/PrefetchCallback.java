/*
 * Result of an interstitial fetch: one loaded adapter, or failure without detail.
 */
package com.soldanex.gan.internal;

import ads.AdAdapter;

public interface PrefetchCallback {
  void onSuccess(AdAdapter adAdapter);
  void onFailure();
}
