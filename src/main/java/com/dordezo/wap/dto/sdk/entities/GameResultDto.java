/*
 * Serializable outcome of one game: a duration, a brand duration, a score, flags for cancel,
 * commit failure and success, an id and a typed answer. The flags are independent booleans, so
 * nothing here stops canceled and successful from both being true.
 */
package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;

public class GameResultDto implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private long duration;
	
	private boolean canceled;
	
	/**
	 * A boxed Double, so a missing score is null rather than 0.0, and unboxing it while null
	 * throws NullPointerException.
	 */
	private Double score;
	
	private boolean commitFailed;
	
	private String id;

	/**
	 * Typed by the abstract base, so it can hold any answer variant, such as an ordering or a
	 * pairing answer.
	 */
	private GameAnswerDto gameAnswerDto;
	
	private long brandDuration;
	
	private boolean successful;

	public long getDuration()
	{
		return duration;
	}

	public void setDuration(long duration)
	{
		this.duration = duration;
	}

	public boolean isCanceled()
	{
		return canceled;
	}

	public void setCanceled(boolean canceled)
	{
		this.canceled = canceled;
	}

	public Double getScore()
	{
		return score;
	}

	public void setScore(Double score)
	{
		this.score = score;
	}

	public boolean isCommitFailed()
	{
		return commitFailed;
	}

	public void setCommitFailed(boolean commitFailed)
	{
		this.commitFailed = commitFailed;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public GameAnswerDto getGameAnswerDto()
	{
		return gameAnswerDto;
	}

	public void setGameAnswerDto(GameAnswerDto gameAnswerDto)
	{
		this.gameAnswerDto = gameAnswerDto;
	}

	public long getBrandDuration()
	{
		return brandDuration;
	}

	public void setBrandDuration(long brandDuration)
	{
		this.brandDuration = brandDuration;
	}

	public boolean isSuccessful()
	{
		return successful;
	}

	public void setSuccessful(boolean successful)
	{
		this.successful = successful;
	}
}
