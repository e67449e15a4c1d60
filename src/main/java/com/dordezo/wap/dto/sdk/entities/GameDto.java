/*
 * Abstract serializable base for the game classes, holding the id, a validity limit, the media
 * targeting and the game info that every subclass inherits.
 */
package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;

public abstract class GameDto implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private GameMediaTargetingDto gameMediaTargetingDto;
	
	private GameInfoDto gameInfoDto;
	
	/**
	 * A primitive long, so it reads 0 until set, while the object fields start as null.
	 */
	private long validUntil;
	
	private String id;

	public GameMediaTargetingDto getGameMediaTargetingDto()
	{
		return gameMediaTargetingDto;
	}

	public void setGameMediaTargetingDto(GameMediaTargetingDto gameMediaTargetingDto)
	{
		this.gameMediaTargetingDto = gameMediaTargetingDto;
	}

	public GameInfoDto getGameInfoDto()
	{
		return gameInfoDto;
	}

	public void setGameInfoDto(GameInfoDto gameInfoDto)
	{
		this.gameInfoDto = gameInfoDto;
	}

	public long getValidUntil()
	{
		return validUntil;
	}

	public void setValidUntil(long validUntil)
	{
		this.validUntil = validUntil;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}
}
