package com.dordezo.androidsdk.game.bubbleblastergame;

import android.media.MediaPlayer;

/**
 * Restarts the end card video when it completes, so it loops.
 */
class RewardClickListener implements MediaPlayer.OnCompletionListener {

    final BubbleBlasterGameActivity activity;

    RewardClickListener(BubbleBlasterGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.endCardVideo.start();
    }
}
