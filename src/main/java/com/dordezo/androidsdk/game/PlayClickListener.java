/*
 * Click handler for the intro play button. It stops the shared introAnimator, removing its
 * listeners first so cancel fires no end callbacks, and clears it before endIntro moves the game
 * on.
 */
package com.dordezo.androidsdk.game;

import android.view.View;

class PlayClickListener implements View.OnClickListener {

    final AbstractGameActivity activity;

    PlayClickListener(AbstractGameActivity abstractGameActivity) {
        this.activity = abstractGameActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.introAnimator != null) {
            activity.introAnimator.removeAllListeners();
            activity.introAnimator.cancel();
            activity.introAnimator = null;
            AbstractGameActivity.logger.info("removed introAnimSet listener and cancelled animation");
        }
        // endIntro now finds introAnimator null and goes straight to onIntroStarted.
        activity.endIntro();
    }
}
