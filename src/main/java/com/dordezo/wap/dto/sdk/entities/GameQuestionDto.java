package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A question with its possible answers in display order.
 */
public class GameQuestionDto implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String caption;
	/**
	 * List order is the display order. The list is null when absent.
	 */
	private List<QuestionAnswerDto> possibleAnswers;

	public String getCaption()
	{
		return caption;
	}

	public List<QuestionAnswerDto> getPossibleAnswers()
	{
		return possibleAnswers;
	}
}
