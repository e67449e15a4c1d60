/*
 * Game variant that adds a maxCards int to GameDto; it reads 0 until set, and the setter has no
 * range check.
 */
package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;

public class MatchMakingMemoryGameDto extends GameDto implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private int maxCards;

	public int getMaxCards()
	{
		return maxCards;
	}

	public void setMaxCards(int maxCards)
	{
		this.maxCards = maxCards;
	}
}
