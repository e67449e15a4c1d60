package com.dordezo.androidsdk.game.communityquestgame;

import android.media.MediaPlayer;

/**
 * The video is prepared again after a pause: seeks back to the pause position, starts it and the
 * progress animation.
 */
class VideoResumeListener implements MediaPlayer.OnPreparedListener {

    final CommunityQuestGameActivity activity;

    VideoResumeListener(CommunityQuestGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            // Seeks only when the prepared position differs from the pause point, skipping a
            // needless seek.
            if (mp.getCurrentPosition() != activity.pausePosition) {
                mp.seekTo(activity.pausePosition);
            }
            mp.start();
            activity.gamePlayer = mp;
            activity.startProgressAnimation();
        } catch (Exception e) {
            // A failure here is only logged.
            CommunityQuestGameActivity.logger.error("error in prepare listener", e);
        }
    }
}
