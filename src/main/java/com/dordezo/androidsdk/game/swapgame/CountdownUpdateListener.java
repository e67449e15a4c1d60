package com.dordezo.androidsdk.game.swapgame;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * The 3-2-1 countdown before the tiles are cut: each second shows its number, fading out; the
 * fourth second shows the whole picture alone.
 */
class CountdownUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final SwapGameActivity activity;
	final TextView countDownText;

	CountdownUpdateListener(SwapGameActivity activity, TextView countDownText) {
		this.activity = activity;
		this.countDownText = countDownText;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The fraction 0..1 maps to 0..4 seconds. For example, fraction 0.3 gives 1.2 s, count 2
		// and alpha 0.8.
		float seconds = animation.getAnimatedFraction() * 4;
		int count = 3 - (int) seconds;
		if (count > 0) {
			countDownText.setText(String.valueOf(count));
			countDownText.setAlpha(1f - seconds % 1f);
		} else {
			// From second 3 on, count is 0 or less (-1 at fraction 1), so the text stays hidden
			// while the picture shows alone.
			countDownText.setAlpha(0f);
		}
	}
}
