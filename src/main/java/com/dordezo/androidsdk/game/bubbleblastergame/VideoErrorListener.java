package com.dordezo.androidsdk.game.bubbleblastergame;

import android.media.MediaPlayer;

/**
 * =====================================================================
 * listener for the video player is used when error occurs.
 */
class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final BubbleBlasterGameActivity activity;

    /**
     * activity instance
     * @param activity used to access all data, such as the animators.
     */
     VideoErrorListener(BubbleBlasterGameActivity activity) {
        this.activity = activity;
    }

    //=============================================================

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Report the ad as not displayable before leaving, since exitWithError may close the
        // activity.
        activity.fireNotDisplayableEvent();
        activity.exitWithError();
        // Returning false lets MediaPlayer also call the completion listener, if one is set.
        return false;
    }
}
