package com.dordezo.androidsdk.game.onehandedbanditgame;

import android.view.View;

/**
 * Consumes clicks on the evaluation overlay so the reels below get none.
 */
class OverlayClickListener implements View.OnClickListener {
    final OneHandedBanditGameActivity activity;

    OverlayClickListener(OneHandedBanditGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
