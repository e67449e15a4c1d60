/*
 * Callback for the 500 ms delay after an answer tap; it ignores the result string and ends the
 * question.
 */
package com.dordezo.androidsdk.game.spotgame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

class AnswerDelayListener implements CompleteListener {
    final AnswerClickListener clickHandler;

    AnswerDelayListener(AnswerClickListener clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    public void onComplete(String result) {
        clickHandler.activity.finishQuestion();
    }
}
