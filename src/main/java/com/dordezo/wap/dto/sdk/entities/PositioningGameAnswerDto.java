package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The positions marked by the player, with the number found out of the total.
 */
public class PositioningGameAnswerDto extends GameAnswerDto implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The marked points go in differences. correct counts the found ones out of total. Nothing
	 * checks that the counts match the list.
	 */
	private List<PositionDto> differences;
	private int total;
	private int correct;

	public void setDifferences(List<PositionDto> differences)
	{
		this.differences = differences;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}

	public void setCorrect(int correct)
	{
		this.correct = correct;
	}
}
