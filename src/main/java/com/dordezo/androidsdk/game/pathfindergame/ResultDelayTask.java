package com.dordezo.androidsdk.game.pathfindergame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

class ResultDelayTask implements CompleteListener {
    final PathFinderGameActivity activity;

    ResultDelayTask(PathFinderGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String result) {
        activity.displayDebrief();
    }
}
