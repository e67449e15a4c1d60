package com.dordezo.androidsdk.game.communityquestgame;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the end card video counts as a click on the footer button.
 */
class EndcardTouchListener implements View.OnTouchListener {

    final BannerClickListener clickListener;

    EndcardTouchListener(CommunityQuestGameActivity activity, boolean[] clicked) {
        this.clickListener = new BannerClickListener(activity, clicked);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the press counts as a click; returning true consumes the rest of the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickListener.onClick(v);
        }
        return true;
    }
}
