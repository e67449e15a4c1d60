package com.dordezo.androidsdk.game.communityquestgame;

import android.view.View;

/**
 * The overlay's skip button: ends the game as skipped.
 */
class SkipClickListener implements View.OnClickListener {

    final CommunityQuestGameActivity activity;

    SkipClickListener(CommunityQuestGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The true argument marks the completion as skipped.
        activity.completeGame(true);
    }
}
