/*
 * Handles a tap on an answer view: the view's tag gives a position, mapped through answerIndices
 * to an entry in answers, which becomes the activity's selected answer. After a 500 ms delay,
 * AnswerDelayListener ends the question.
 */
package com.dordezo.androidsdk.game.spotgame;

import android.view.View;

import com.dordezo.wap.dto.sdk.entities.QuestionAnswerDto;

import java.util.List;

class AnswerClickListener implements View.OnClickListener {
    final SpotGameActivity activity;
    final List<QuestionAnswerDto> answers;
    /**
     * Maps displayed position to answer index; with {1,3,0,2}, tag "2" selects answers.get(0).
     */
    final int[] answerIndices;

    AnswerClickListener(SpotGameActivity activity, List<QuestionAnswerDto> answers, int[] answerIndices) {
        this.activity = activity;
        this.answers = answers;
        this.answerIndices = answerIndices;
    }

    @Override
    public void onClick(View view) {
        int answerId = Integer.parseInt(view.getTag().toString());
        activity.selectedAnswer = this.answers.get(answerIndices[answerId]);
        if (this.answers.get(answerIndices[answerId]).isCorrect()) {
            SpotGameActivity.logger.debug("answer was correct");
            // Only ever set to true here; a wrong answer leaves the flag as it was.
            activity.answeredCorrectly = true;
        } else {
            SpotGameActivity.logger.debug("answer was wrong");
        }
        this.activity.runTimedAnimation(500L, new AnswerDelayListener(this));
    }
}
