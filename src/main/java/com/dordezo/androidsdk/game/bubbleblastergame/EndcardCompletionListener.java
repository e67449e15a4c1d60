package com.dordezo.androidsdk.game.bubbleblastergame;

import android.media.MediaPlayer;

/**
 * Restarts the end card video when it completes, so it loops.
 */
class EndcardCompletionListener implements MediaPlayer.OnCompletionListener {

    final BubbleBlasterGameActivity activity;

    EndcardCompletionListener(BubbleBlasterGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // This restarts the activity's end card video view, not the completed player mp.
        activity.endcardVideo.start();
    }
}
