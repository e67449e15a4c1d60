/*
 * On each frame, marks the tile at answerPath[index] CORRECT, where index is the animator's int
 * value. The state check skips tiles already CORRECT, so their image is not set again.
 */
package com.dordezo.androidsdk.game.blockgame;

import android.animation.ValueAnimator;

class DisplayUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final BlockGameActivity activity;
	
	DisplayUpdateListener(BlockGameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		int index = (Integer)animation.getAnimatedValue();
		Tile tile = activity.tiles.get(activity.answerPath.get(index));
		if (tile.getState() != TileState.CORRECT) {
			tile.setState(TileState.CORRECT);
		}
		
	}

}
