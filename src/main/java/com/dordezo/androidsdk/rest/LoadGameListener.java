package com.dordezo.androidsdk.rest;

/**
 * Told whether the media of a game session were all stored.
 */
public interface LoadGameListener {

    /**
     * Both calls get the zoneId of the request, so one listener can serve several zones.
     */
    void onGameLoaded(String zoneId);

    void onGameLoadFailed(String zoneId);
}
