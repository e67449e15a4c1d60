package com.dordezo.androidsdk.game.onehandedbanditgame;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on an inner reel (its tag is the column index): stops that reel.
 */
class ReelTouchListener implements View.OnTouchListener {
    final OneHandedBanditGameActivity activity;

    ReelTouchListener(OneHandedBanditGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the press stops the reel; returning true takes the whole gesture, so later events
        // of it come here too.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.columns[(Integer) view.getTag()].stop();
        }
        return true;
    }
}
