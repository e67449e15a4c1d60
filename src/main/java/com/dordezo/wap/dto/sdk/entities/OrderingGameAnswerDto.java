/*
 * Answer variant holding a count of correct items and an orders string; neither value is checked,
 * so the count is not tied to the string's contents.
 */
package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;

public class OrderingGameAnswerDto extends GameAnswerDto implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int correct;
	private String orders;
	
	public int getCorrect()
	{
		return correct;
	}
	public void setCorrect(int correct)
	{
		this.correct = correct;
	}
	public String getOrders()
	{
		return orders;
	}
	public void setOrders(String orders)
	{
		this.orders = orders;
	}
}
