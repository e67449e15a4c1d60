/*
 * Serializable pair of strings, a winner id and a random key, with plain getters and setters and
 * no checks on either value.
 */
package com.dordezo.wap.dto;

import java.io.Serializable;

public class PrizeCheckRequest implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String winnerId;
	private String randomKey;
	
	public String getRandomKey() 
	{
		return randomKey;
	}
	
	public void setRandomKey(String randomKey) 
	{
		this.randomKey = randomKey;
	}
	
	public String getWinnerId()
	{
		return winnerId;
	}
	public void setWinnerId(String winnerId) 
	{
		this.winnerId = winnerId;
	}
	
}
