/*
 * Completion callback that shows the activity's debrief when it fires; the result string it
 * receives is not read at all.
 */
package com.dordezo.androidsdk.game.matchmakingmemorygame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

class DebriefDelayListener implements CompleteListener {
    final MatchMakingMemoryGameActivity activity;

    DebriefDelayListener(MatchMakingMemoryGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String result) {
        activity.displayDebrief();
    }
}
