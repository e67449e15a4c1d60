package com.dordezo.androidsdk.game.pathfindergame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

class WaitingAnimationTask implements CompleteListener {
    final PathFinderGameActivity activity;

    WaitingAnimationTask(PathFinderGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String result) {
        activity.resetHits();
    }
}
