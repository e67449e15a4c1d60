package com.dordezo.androidsdk.interfaces;

/**
 * Called when the user closes the ad web view.
 */
public interface WebViewInterface {

    /**
     * Called after the web view's container has been removed from the activity.
     */
    void onCancel();
}
