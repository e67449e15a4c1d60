package com.dordezo.androidsdk.game.matchmakingmemorygame;

import android.view.View;

/**
 * Consumes clicks on the evaluation overlay so the board below gets none.
 */
class OverlayClickListener implements View.OnClickListener {
    final MatchMakingMemoryGameActivity activity;

    OverlayClickListener(MatchMakingMemoryGameActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing; having this listener set is what makes the overlay take the clicks.
     */
    @Override
    public void onClick(View view) {
    }
}
