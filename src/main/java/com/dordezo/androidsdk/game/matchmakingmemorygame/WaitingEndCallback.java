package com.dordezo.androidsdk.game.matchmakingmemorygame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

class WaitingEndCallback implements CompleteListener {
    final MatchMakingMemoryGameActivity activity;

    WaitingEndCallback(MatchMakingMemoryGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String result) {
        activity.displayEvaluation();
    }
}
