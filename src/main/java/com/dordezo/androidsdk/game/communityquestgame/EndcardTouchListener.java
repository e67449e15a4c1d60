package com.dordezo.androidsdk.game.communityquestgame;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the end card video counts as a click on the footer button.
 */
class VideoClickListener implements View.OnTouchListener {

    final CounterUpdateListener2 clickListener;

    VideoClickListener(CommunityQuestGameActivity activity, boolean[] clicked) {
        this.clickListener = new CounterUpdateListener2(activity, clicked);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickListener.onClick(v);
        }
        return true;
    }
}
