/*
 * Completion callback that calls the path game activity's displayDebrief when it fires; the result
 * string passed in goes unused.
 */
package com.dordezo.androidsdk.game.pathfindergame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

class DebriefDelayListener implements CompleteListener {
    final PathFinderGameActivity activity;

    DebriefDelayListener(PathFinderGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String result) {
        activity.displayDebrief();
    }
}
