package com.dordezo.androidsdk.game.bubbleblastergame;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the end card video counts as a click on the end card button.
 */
class ResultClickListener implements View.OnTouchListener {

    final ExitClickListener clickListener;

    ResultClickListener(BubbleBlasterGameActivity activity, boolean[] clicked) {
        this.clickListener = new ExitClickListener(activity, clicked);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickListener.onClick(v);
        }
        return true;
    }
}
