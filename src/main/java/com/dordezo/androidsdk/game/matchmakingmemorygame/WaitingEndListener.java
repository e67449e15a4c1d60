package com.dordezo.androidsdk.game.matchmakingmemorygame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

/**
 * Runs when the wait after the round ends: clears the saved wait time, then shows the evaluation.
 */
class WaitingEndListener implements CompleteListener {
    final MatchMakingMemoryGameActivity activity;

    WaitingEndListener(MatchMakingMemoryGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String result) {
        // The wait is over: its paused time is cleared so a later resume does not wait again.
        activity.waitingElapsed = -1;
        activity.displayEvaluation();
    }
}
