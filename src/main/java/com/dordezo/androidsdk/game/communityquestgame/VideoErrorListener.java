package com.dordezo.androidsdk.game.communityquestgame;

import android.media.MediaPlayer;

/**
 * Video error: reports the ad as not displayable and leaves the game with an error.
 */
class ExitClickListener implements MediaPlayer.OnErrorListener {

    final CommunityQuestGameActivity activity;

    ExitClickListener(CommunityQuestGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        activity.fireNotDisplayableEvent();
        activity.exitWithError();
        return false;
    }
}
