package com.dordezo.androidsdk.game.communityquestgame;

import android.media.MediaPlayer;

/**
 * The video is prepared: keeps its player and length, starts it and the progress animation.
 */
class IntroPreparedListener implements MediaPlayer.OnPreparedListener {

    final CommunityQuestGameActivity activity;

    IntroPreparedListener(CommunityQuestGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.introPlayer = mp;
        activity.introPlayer.setScreenOnWhilePlaying(true);
        activity.introDuration = mp.getDuration();
        mp.start();
        activity.startProgressAnimation();
    }
}
