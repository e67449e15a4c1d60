package com.dordezo.androidsdk.game.finddifferencesgame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

/**
 * The wait after the counter is over: shows the evaluation.
 */
class CounterUpdateListener2 implements CompleteListener {

    final FindDifferencesGameActivity activity;

    CounterUpdateListener2(FindDifferencesGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String result) {
        activity.waitingAnimator = null;
        activity.displayEvaluation();
    }
}
