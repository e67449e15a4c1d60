/*
 * Click listener whose onClick does nothing. A view it is set on becomes clickable and absorbs
 * taps with no effect.
 */
package com.dordezo.androidsdk.game.blockgame;

import android.view.View;

class OverlayClickListener implements View.OnClickListener {
	final BlockGameActivity activity;
	
	OverlayClickListener(BlockGameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
	}
}
