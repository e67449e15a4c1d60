package com.dordezo.androidsdk.game.communityquestgame;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the playing video shows the overlay (download, skip, time bar) unless it is shown.
 */
class VideoTouchListener implements View.OnTouchListener {

    final CommunityQuestGameActivity activity;

    VideoTouchListener(CommunityQuestGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The overlayShown check keeps repeated presses from building a second overlay.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !activity.overlayShown) {
            activity.buildVideoOverlay();
        }
        // Always true, so the video view keeps the whole gesture.
        return true;
    }
}
