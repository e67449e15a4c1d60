package com.dordezo.androidsdk.game.rubbergame;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Once the answers are laid out, shrinks the text of any answer too long for its two lines and
 * gives all four the smallest size, so they look alike.
 */
class AnswerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final RubberGameActivity activity;
	final TextView[] answers;

	/**
	 * answer4 comes first here but last in the array, so answers[3] is answer4.
	 */
	AnswerLayoutListener(RubberGameActivity activity, TextView answer4, TextView answer1, TextView answer2, TextView answer3) {
		this.activity = activity;
		this.answers = new TextView[]{answer1, answer2, answer3, answer4};
	}

	@Override
	public void onGlobalLayout() {
		// Removed at once, since the new text size triggers another layout.
		answers[3].getViewTreeObserver().removeOnGlobalLayoutListener(this);
		float size = answers[0].getTextSize();
		for (TextView answer : answers) {
			float textWidth = answer.getPaint().measureText(answer.getText().toString());
			// Two lines, with a tenth left for word wrapping.
			float room = 1.8f * answer.getWidth();
			if (textWidth > room && room > 0) {
				// Example: width 200 gives room 360; text 450 wide at 40 px needs 32 px.
				size = Math.min(size, answer.getTextSize() * room / textWidth);
			}
		}
		for (TextView answer : answers) {
			answer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
