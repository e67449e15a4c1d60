/*
 * Game variant that adds one GameQuestionDto to the fields GameDto carries, with a plain getter
 * and setter.
 */
package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;

public class CommunityQuestGameDto extends GameDto implements Serializable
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
