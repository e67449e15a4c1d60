package com.dordezo.wap.dto.sdk.request;

import com.dordezo.wap.dto.sdk.entities.GameResultDto;

import java.io.Serializable;

/**
 * The result of one played game; kept on disk until the server has it.
 */
public class EvaluateRequest extends AbstractSdkRequest implements Serializable
{
	/**
	 * Stored results are read back through Java serialization. Changing this id or the fields can
	 * make them unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String gameId;
	private GameResultDto gameResultDto;

	public String getGameId()
	{
		return gameId;
	}

	public void setGameId(String gameId)
	{
		this.gameId = gameId;
	}

	public void setGameResultDto(GameResultDto gameResultDto)
	{
		this.gameResultDto = gameResultDto;
	}
}
