/*
 * Handles taps on a card face: an enabled card is flipped first and then reported to
 * onCardSelected, so the activity sees it already turned; a disabled card ignores the tap.
 */
package com.dordezo.androidsdk.game.matchmakingmemorygame;

import android.view.View;

class CardClickListener implements View.OnClickListener {

    final Card card;
    final MatchMakingMemoryGameActivity activity;

    CardClickListener(Card card, MatchMakingMemoryGameActivity activity) {
        this.card = card;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (card.enabled) {
            card.flip();
            activity.onCardSelected(card);
        }
    }
}
