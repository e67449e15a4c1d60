package com.dordezo.androidsdk.game.rubbergame;

import android.view.View;

import com.dordezo.wap.dto.sdk.entities.QuestionAnswerDto;

import java.util.List;

/**
 * The button's tag is its slot, indices maps the slot to the answer; the choice is recorded and
 * the evaluation shown.
 */
class AnswerClickListener implements View.OnClickListener {
	final RubberGameActivity activity;
	final List<QuestionAnswerDto> answers;
	final int[] indices;

	AnswerClickListener(RubberGameActivity activity, List<QuestionAnswerDto> answers, int[] indices) {
		this.activity = activity;
		this.answers = answers;
		this.indices = indices;
	}

	@Override
	public void onClick(View view) {
		// The tag must be the slot as a decimal string; any other tag throws
		// NumberFormatException.
		activity.selectedIndex = indices[Integer.parseInt(view.getTag().toString())];
		activity.selectedAnswer = answers.get(activity.selectedIndex);
		// Correctness comes from the chosen answer itself, not from its slot.
		activity.correct = activity.selectedAnswer.isCorrect();
		RubberGameActivity.logger.debug("answer " + activity.selectedIndex + " correct " + activity.correct);
		activity.displayEvaluation();
	}
}
