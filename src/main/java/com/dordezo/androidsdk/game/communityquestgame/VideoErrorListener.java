package com.dordezo.androidsdk.game.communityquestgame;

import android.media.MediaPlayer;

/**
 * Video error: reports the ad as not displayable and leaves the game with an error.
 */
class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final CommunityQuestGameActivity activity;

    VideoErrorListener(CommunityQuestGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        activity.fireNotDisplayableEvent();
        activity.exitWithError();
        // Returning false lets MediaPlayer also call its completion listener, if one is set.
        return false;
    }
}
