package com.dordezo.androidsdk.game.communityquestgame;

import android.media.MediaPlayer;

/**
 * The end card video is prepared again after a pause: starts it muted and keeps its player.
 */
class EndcardResumeListener implements MediaPlayer.OnPreparedListener {

    final CommunityQuestGameActivity activity;

    EndcardResumeListener(CommunityQuestGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            mp.start();
            // This is stored only after start returns. If start throws, endcardPlayer keeps its
            // earlier value and the error is logged.
            activity.endcardPlayer = mp;
            activity.endcardPlayer.setVolume(0.0f, 0.0f);
        } catch (Exception e) {
            CommunityQuestGameActivity.logger.error("error in prepare listener", e);
        }
    }
}
