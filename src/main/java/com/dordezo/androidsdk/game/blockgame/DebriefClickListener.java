package com.dordezo.androidsdk.game.blockgame;

import android.view.View;

class DebriefClickListener implements View.OnClickListener {
	final BlockGameActivity activity;
	
	DebriefClickListener(BlockGameActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Handling a click here changes nothing.
	 */
	@Override
	public void onClick(View v) {
	}
}
