package com.dordezo.androidsdk.game.swapgame;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Drags a tile (its tag is its index) with the finger; on release, the point under the finger
 * goes to handleTouch, which swaps with the tile there or sends the tile back. Input ends with the
 * evaluation.
 */
class TileTouchListener implements View.OnTouchListener {
	final SwapGameActivity activity;
	private float lastX, lastY, grabX, grabY;

	TileTouchListener(SwapGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.evaluationShown) {
			// Returning false leaves the touch unhandled once the evaluation shows, so tiles stay
			// put.
			return false;
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Where the finger holds the tile; the tile follows the finger from there.
				grabX = event.getX();
				grabY = event.getY();
				v.bringToFront();
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw screen coordinates are used because the view moves under the finger and its
				// local coordinates would shift with it.
				params.leftMargin += (int) (event.getRawX() - lastX);
				params.topMargin += (int) (event.getRawY() - lastY);
				v.setLayoutParams(params);
				break;
			case MotionEvent.ACTION_UP:
				// Tile left/top plus the grab offset gives the finger's point in the layout's
				// pixels.
				activity.handleTouch((Integer) v.getTag(), params.leftMargin + (int) grabX, params.topMargin + (int) grabY);
				break;
			default:
				break;
		}
		// This is updated on every event, so ACTION_DOWN sets the base for the first move.
		lastX = event.getRawX();
		lastY = event.getRawY();
		return true;
	}
}
