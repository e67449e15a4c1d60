package com.dordezo.androidsdk.game.bubbleblastergame;

import android.media.MediaPlayer;

/**
 * Saves the background music player instance and mutes it.
 */
class MutedPreparedListener implements MediaPlayer.OnPreparedListener {

	final BubbleBlasterGameActivity activity;

	MutedPreparedListener(BubbleBlasterGameActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onPrepared (MediaPlayer mp) {
		// Unlike the background music listener, this one never starts the player; it only stores
		// and mutes it.
		activity.endCardPlayer = mp;
		activity.endCardPlayer.setVolume(0.0f,0.0f);
	}
}
