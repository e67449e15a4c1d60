package com.dordezo.androidsdk.game.pathfindergame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

class WaitingAnimationTask implements CompleteListener {
    final PathFinderGameActivity activity;

    WaitingAnimationTask(PathFinderGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String result) {
        // The wait is over: its paused time is cleared so a later resume does not wait again.
        activity.waitingElapsed = -1;
        activity.resetHits();
    }
}
