package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;

/**
 * Counts of correct and failed hits out of the total.
 */
public class BlockGameAnswerDto extends GameAnswerDto implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * All three counts stay 0 until set. Nothing here ties correct and failed to total.
	 */
	private int total;
	private int correct;
	private int failed;

	public void setTotal(int total)
	{
		this.total = total;
	}

	public void setCorrect(int correct)
	{
		this.correct = correct;
	}

	public void setFailed(int failed)
	{
		this.failed = failed;
	}
}
