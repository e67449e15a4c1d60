package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;

/**
 * One possible answer to a question; correct marks the right one.
 */
public class QuestionAnswerDto implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String caption;
	/**
	 * Several answers may be marked correct, and nothing here checks that.
	 */
	private boolean correct;

	public String getCaption()
	{
		return caption;
	}

	public boolean isCorrect()
	{
		return correct;
	}
}
