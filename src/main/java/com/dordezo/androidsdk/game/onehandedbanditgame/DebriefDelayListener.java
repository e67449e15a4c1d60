/*
 * When this completion callback fires it asks the slot machine activity to show its debrief, and
 * it ignores the result string.
 */
package com.dordezo.androidsdk.game.onehandedbanditgame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

class DebriefDelayListener implements CompleteListener {
    final OneHandedBanditGameActivity activity;

    DebriefDelayListener(OneHandedBanditGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String result) {
        activity.displayDebrief();
    }
}
