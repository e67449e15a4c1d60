package com.dordezo.androidsdk.game.onehandedbanditgame;

import android.animation.ValueAnimator;

/**
 * Sets the inner reels 1..3 spinning one after the other as the value climbs from 1 to 3.
 */
class ReelStartListener implements ValueAnimator.AnimatorUpdateListener {
    final OneHandedBanditGameActivity activity;

    ReelStartListener(OneHandedBanditGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Every reel up to the value, so a skipped frame starts no reel late.
        for (int i = 1; i <= (Integer) animation.getAnimatedValue(); i++) {
            // start returns early for a reel that has already started, so calling it again on
            // every frame has no effect.
            activity.columns[i].start();
        }
    }
}
