package com.dordezo.wap.dto.sdk.response;

import com.dordezo.wap.dto.sdk.entities.GameDto;
import com.dordezo.wap.dto.sdk.entities.GameResultDto;

import java.io.Serializable;

/**
 * A game to play, its result to fill in and the share of players per answer.
 */
public class PlayResponse extends AbstractSdkResponse implements Serializable
{
	private static final long serialVersionUID = 1L;

	private GameDto gameDto;
	private GameResultDto gameResultDto;
	/**
	 * The entries are boxed Doubles, so single entries may be null. The array is null when absent.
	 */
	private Double[] gameAnswerDistribution;

	public GameDto getGameDto()
	{
		return gameDto;
	}

	public GameResultDto getGameResultDto()
	{
		return gameResultDto;
	}

	public Double[] getGameAnswerDistribution()
	{
		return gameAnswerDistribution;
	}
}
