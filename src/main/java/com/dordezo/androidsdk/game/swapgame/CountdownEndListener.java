/*
 * When the countdown animation ends, takes the full picture and the countdown text off the
 * activity's root layout, then has the activity lay out the tiles made from the bitmap handed in
 * here.
 */
package com.dordezo.androidsdk.game.swapgame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * End of the countdown: the whole picture and the countdown go, the shuffled tiles come.
 */
class CountdownEndListener extends AnimatorListenerAdapter {
	/**
	 * These are fixed at construction and used only once, in the end callback.
	 */
	final SwapGameActivity activity;
	final ImageView imageView;
	final TextView countDownText;
	final Bitmap image;

	CountdownEndListener(SwapGameActivity activity, ImageView imageView, TextView countDownText, Bitmap image) {
		this.activity = activity;
		this.imageView = imageView;
		this.countDownText = countDownText;
		this.image = image;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.rootLayout.removeView(imageView);
		activity.rootLayout.removeView(countDownText);
		activity.placeTiles(image);
	}
}
