package com.dordezo.androidsdk.game.finddifferencesgame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

/**
 * The evaluation has been shown long enough: shows the debrief.
 */
class DebriefDelayListener implements CompleteListener {

    final FindDifferencesGameActivity activity;

    DebriefDelayListener(FindDifferencesGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String result) {
        // The result string is ignored; the end of the delay always shows the debrief.
        activity.displayDebrief();
    }
}
