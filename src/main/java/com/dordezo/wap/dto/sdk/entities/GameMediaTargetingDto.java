/*
 * Pairs a GameMediaDto with a BannerDto; GameDto holds one of these, and either part may be null
 * until set.
 */
package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;

public class GameMediaTargetingDto implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private GameMediaDto gameMediaDto;
	
	private BannerDto bannerDto;
	
	public GameMediaDto getGameMediaDto()
	{
		return gameMediaDto;
	}

	public void setGameMediaDto(GameMediaDto gameMediaDto)
	{
		this.gameMediaDto = gameMediaDto;
	}

	public BannerDto getBannerDto() 
	{
		return bannerDto;
	}

	public void setBannerDto(BannerDto bannerDto)
	{
		this.bannerDto = bannerDto;
	}
}
