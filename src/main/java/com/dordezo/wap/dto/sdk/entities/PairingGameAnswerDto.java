/*
 * Answer variant with counts of correct matches, total attempts, failed attempts and pairs, plus a
 * pairs string.
 */
package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;

public class PairingGameAnswerDto extends GameAnswerDto implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private int correct;
	/**
	 * Each count is set separately, so nothing keeps failedAttempts within totalAttempts or
	 * correct within amountOfPairs. For example, 5 total with 2 failed is stored just as readily
	 * as 2 total with 5 failed.
	 */
	private int totalAttempts;
	private int failedAttempts;
	private int amountOfPairs;
	private String pairs;
	
	public int getCorrect()
	{
		return correct;
	}
	public void setCorrect(int correct)
	{
		this.correct = correct;
	}
	public int getTotalAttempts()
	{
		return totalAttempts;
	}
	public void setTotalAttempts(int totalAttempts)
	{
		this.totalAttempts = totalAttempts;
	}
	public int getFailedAttempts()
	{
		return failedAttempts;
	}
	public void setFailedAttempts(int failedAttempts)
	{
		this.failedAttempts = failedAttempts;
	}
	public int getAmountOfPairs()
	{
		return amountOfPairs;
	}
	public void setAmountOfPairs(int amountOfPairs)
	{
		this.amountOfPairs = amountOfPairs;
	}
	public String getPairs()
	{
		return pairs;
	}
	public void setPairs(String pairs)
	{
		this.pairs = pairs;
	}
}
