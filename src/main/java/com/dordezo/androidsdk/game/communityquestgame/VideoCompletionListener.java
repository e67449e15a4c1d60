/*
 * Handles the end of the game video: fires the finished event and shows the debrief.
 */
package com.dordezo.androidsdk.game.communityquestgame;

import android.media.MediaPlayer;

import com.dordezo.androidsdk.service.ResultReporter;

/**
 * The video has played to its end: fires the finished event and shows the debrief.
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final CommunityQuestGameActivity activity;

    VideoCompletionListener(CommunityQuestGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            activity.fireDisplayFinishedEvent();
            // Listeners are removed before cancel(), because Animator.cancel() also calls
            // onAnimationEnd and would run the progress animator's end logic.
            if (activity.progressAnimator != null && activity.progressAnimator.isRunning()) {
                activity.progressAnimator.removeAllListeners();
                activity.progressAnimator.cancel();
            }
            // DownloadClickListener.onCancel resumes only while gameVideo is non-null, so closing
            // a redirect later does not restart the finished video.
            activity.gameVideo = null;
            activity.displayDebrief();
        } catch (Exception e) {
            // Any failure is logged, reported, and ends the game with an error.
            CommunityQuestGameActivity.logger.error("error within video complete!", e);
            ResultReporter.logException(e);
            activity.exitWithError();
        }
    }
}
