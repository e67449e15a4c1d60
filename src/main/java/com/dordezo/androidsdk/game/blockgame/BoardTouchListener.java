/*
 * Passes each board touch's raw screen coordinates, truncated to int, to activity.handleTap and
 * logs both. Returning true consumes the gesture, so moves and releases reach handleTap too.
 */
package com.dordezo.androidsdk.game.blockgame;

import android.view.MotionEvent;
import android.view.View;

class BoardTouchListener implements View.OnTouchListener {
	final BlockGameActivity activity;
	
	BoardTouchListener(BlockGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		int x = (int)event.getRawX();
		BlockGameActivity.logger.debug("rawX " + x);
		int y = (int)event.getRawY();
		BlockGameActivity.logger.debug("rawY " + y);
		activity.handleTap(x, y);

		return true;
	}
}
