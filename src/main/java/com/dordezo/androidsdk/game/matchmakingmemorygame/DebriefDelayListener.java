package com.dordezo.androidsdk.game.matchmakingmemorygame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

class DebriefDelayCallback implements CompleteListener {
    final MatchMakingMemoryGameActivity activity;

    DebriefDelayCallback(MatchMakingMemoryGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String result) {
        activity.displayDebrief();
    }
}
