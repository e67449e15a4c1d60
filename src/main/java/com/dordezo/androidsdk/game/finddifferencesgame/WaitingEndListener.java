package com.dordezo.androidsdk.game.finddifferencesgame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

/**
 * The wait after the counter is over: shows the evaluation.
 */
class WaitingEndListener implements CompleteListener {

    final FindDifferencesGameActivity activity;

    WaitingEndListener(FindDifferencesGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String result) {
        // The wait is over: its paused time is cleared so a later resume does not wait again.
        activity.waitingAnimator = null;
        // -1 is the no-wait value, set apart from any elapsed time of 0 or more.
        activity.waitingElapsed = -1;
        activity.displayEvaluation();
    }
}
