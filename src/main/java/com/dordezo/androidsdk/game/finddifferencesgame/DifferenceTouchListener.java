package com.dordezo.androidsdk.game.finddifferencesgame;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the game screen: a press places or picks a marker, a move drags the picked one.
 * Input is ignored once the game is over.
 */
class DifferenceTouchListener implements View.OnTouchListener {

    final FindDifferencesGameActivity activity;

    DifferenceTouchListener(FindDifferencesGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.gameOver || activity.evaluationShown) {
            // Returning false declines the press, so no moves follow once the game or the
            // evaluation is over.
            return false;
        }
        // Coordinates relative to the root layout, the parent of both image halves.
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a press that picked a marker receives the following moves.
            return activity.onTouchDown(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            activity.onTouchMove(x, y);
        }
        // Other actions, such as the release, are consumed as well.
        return true;
    }
}
