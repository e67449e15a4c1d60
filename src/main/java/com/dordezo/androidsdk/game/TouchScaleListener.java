/*
 * Gives a pressed view a slight shrink: a down event scales it to 97.5 percent, and an up or
 * cancel event restores full size. Every branch returns false, so the event is not consumed and
 * the view's own click handling still runs.
 */
package com.dordezo.androidsdk.game;

import android.view.MotionEvent;
import android.view.View;

class TouchScaleListener implements View.OnTouchListener {


    final AbstractGameActivity activity;
    final View view;

    TouchScaleListener(AbstractGameActivity abstractGameActivity, View view) {
        this.activity = abstractGameActivity;
        this.view = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Scales the view stored at construction, not the event's view;
                // setTouchScaleEffect passes the same view for both, so they match.
                this.view.setScaleX(0.975f);
                this.view.setScaleY(0.975f);
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A gesture cancelled mid-press, e.g. taken over by a parent, restores the scale
                // as a release does.
                this.view.setScaleX(1.0f);
                this.view.setScaleY(1.0f);
                return false;
            }
        }
        return false;
    }
}
