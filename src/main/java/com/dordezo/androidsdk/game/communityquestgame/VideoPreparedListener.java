package com.dordezo.androidsdk.game.communityquestgame;

import android.media.MediaPlayer;

/**
 * The video is prepared: keeps its player and length, starts it and the progress animation.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final CommunityQuestGameActivity activity;

    VideoPreparedListener(CommunityQuestGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.gamePlayer = mp;
        // Keeps the display on only while the video is playing.
        activity.gamePlayer.setScreenOnWhilePlaying(true);
        activity.videoDuration = mp.getDuration();
        mp.start();
        // The progress animation starts after gamePlayer and videoDuration are set.
        activity.startProgressAnimation();
    }
}
