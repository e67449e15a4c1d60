package com.dordezo.androidsdk.game.rubbergame;

import android.view.View;

import com.dordezo.wap.dto.sdk.entities.QuestionAnswerDto;

import java.util.List;

/**
 * Answer click (the name is the caller's): the button's tag is its slot, indizes maps the slot to
 * the answer; the choice is recorded and the evaluation shown.
 */
class CounterUpdateListener3 implements View.OnClickListener {
	final RubberGameActivity activity;
	final List<QuestionAnswerDto> answers;
	final int[] indizes;

	CounterUpdateListener3(RubberGameActivity activity, List<QuestionAnswerDto> answers, int[] indizes) {
		this.activity = activity;
		this.answers = answers;
		this.indizes = indizes;
	}

	@Override
	public void onClick(View view) {
		activity.selectedIndex = indizes[Integer.parseInt(view.getTag().toString())];
		activity.selectedAnswer = answers.get(activity.selectedIndex);
		activity.correct = activity.selectedAnswer.isCorrect();
		RubberGameActivity.logger.debug("answer " + activity.selectedIndex + " correct " + activity.correct);
		activity.displayEvaluation();
	}
}
