/*
 * Game variant with one GameQuestionDto in addition to GameDto's fields, the same shape as
 * RubberGameDto.
 */
package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;

public class SpotGameDto extends GameDto implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private GameQuestionDto question;

	public GameQuestionDto getQuestion()
	{
		return question;
	}

	public void setQuestion(GameQuestionDto question)
	{
		this.question = question;
	}

}
