package com.dordezo.androidsdk.game.bubbleblastergame;

import android.media.MediaPlayer;

import com.dordezo.androidsdk.service.ResultReporter;

/**
 * =========================================================================
 * listener for when the gamePlayer is complete and finished. Starts the evaluation.
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final BubbleBlasterGameActivity activity;

    /**
     * activity instance
     * @param activity used to access all data, such as the animators.
     */
     VideoCompletionListener(BubbleBlasterGameActivity activity) {
        this.activity = activity;
    }

    //=============================================================

    @Override
    //displays the evaluation after the video is completed
    public void onCompletion(MediaPlayer mp) {
        try {
            // The finished event fires first, even if cleanup below throws.
            activity.fireDisplayFinishedEvent();
            // Remove listeners before cancelling so no cancel or end callback runs after the video
            // finished.
            if (activity.progressAnimator !=null && activity.progressAnimator.isRunning()) {
                activity.progressAnimator.removeAllListeners();
                activity.progressAnimator.cancel();
            }
            activity.gameVideo = null;
            activity.displayEvaluation();
        } catch (Exception e) {
            activity.log.error("error within video complete!", e);
            ResultReporter.logException(e);
            activity.exitWithError();
        }
    }
}
