/*
 * Answer variant that wraps a single QuestionAnswerDto, stored and returned as given and null
 * until set.
 */
package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;

public class QuestionGameAnswerDto extends GameAnswerDto implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private QuestionAnswerDto answer;

	public QuestionAnswerDto getAnswer()
	{
		return answer;
	}

	public void setAnswer(QuestionAnswerDto answer)
	{
		this.answer = answer;
	}
}
