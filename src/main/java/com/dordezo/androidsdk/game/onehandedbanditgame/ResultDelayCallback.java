package com.dordezo.androidsdk.game.onehandedbanditgame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

class ResultDelayCallback implements CompleteListener {
    final OneHandedBanditGameActivity activity;

    ResultDelayCallback(OneHandedBanditGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String result) {
        activity.displayDebrief();
    }
}
