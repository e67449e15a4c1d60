package com.dordezo.androidsdk.game.bubbleblastergame;

import android.media.MediaPlayer;

/**
 * Saves the end card video's player instance and mutes it.
 */
class EndcardPreparedListener implements MediaPlayer.OnPreparedListener {

	final BubbleBlasterGameActivity activity;

	EndcardPreparedListener(BubbleBlasterGameActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onPrepared (MediaPlayer mp) {
		// Unlike EndcardResumeListener, this one never starts the player; it only stores and
		// mutes it.
		activity.endcardPlayer = mp;
		// Volume 0 on both the left and right channels keeps the end card silent whenever it
		// plays.
		activity.endcardPlayer.setVolume(0.0f,0.0f);
	}
}
