/*
 * Click handler for the debrief skip button; it ends the game as completed through
 * completeGame(false), which calls onAdComplete.
 */
package com.dordezo.androidsdk.game;

import android.view.View;

class DebriefClickListener implements View.OnClickListener {

    final AbstractGameActivity activity;

    DebriefClickListener(AbstractGameActivity abstractGameActivity) {
        this.activity = abstractGameActivity;
    }

    @Override
    public void onClick(View v) {
        activity.completeGame(false);
    }
}
