package com.dordezo.androidsdk.game.pathfindergame;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands every touch event of the trace to handleTouch in raw screen coordinates.
 */
class PathTouchListener implements View.OnTouchListener {
    final PathFinderGameActivity activity;

    PathTouchListener(PathFinderGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.handleTouch((int) event.getRawX(), (int) event.getRawY());
        // Returning true takes the down event, so the rest of the gesture comes here too.
        return true;
    }
}
