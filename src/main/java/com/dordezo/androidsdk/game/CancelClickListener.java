/*
 * Click handler for the intro skip button; it ends the game as skipped through completeGame(true),
 * which cancels the ad and sends AD_SKIP.
 */
package com.dordezo.androidsdk.game;

import android.view.View;

class CancelClickListener implements View.OnClickListener {


    final AbstractGameActivity activity;

    CancelClickListener(AbstractGameActivity abstractGameActivity) {
        this.activity = abstractGameActivity;
    }

    @Override
    public void onClick(View v) {
        activity.completeGame(true);
    }
}
