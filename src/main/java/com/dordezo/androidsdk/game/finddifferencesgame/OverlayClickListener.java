package com.dordezo.androidsdk.game.finddifferencesgame;

import android.view.View;

/**
 * Consumes clicks on the evaluation overlay so they do not reach the game underneath.
 */
class OverlayClickListener implements View.OnClickListener {

    final FindDifferencesGameActivity activity;

    OverlayClickListener(FindDifferencesGameActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty on purpose: handling the click here keeps it off the game below.
     */
    @Override
    public void onClick(View v) {
        // Don't do anything on click
    }
}
