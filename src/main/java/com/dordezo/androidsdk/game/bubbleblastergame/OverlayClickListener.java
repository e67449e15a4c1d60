/*
 * Implements a click listener whose handler ignores every click; it stores the activity reference
 * but never reads it.
 */
package com.dordezo.androidsdk.game.bubbleblastergame;

import android.view.View;

class OverlayClickListener implements View.OnClickListener {

	final BubbleBlasterGameActivity activity;

	OverlayClickListener(BubbleBlasterGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view){
        //Don't do anything on click
    }

}
