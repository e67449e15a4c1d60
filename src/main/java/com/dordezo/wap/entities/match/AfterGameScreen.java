package com.dordezo.wap.entities.match;

/**
 * What the banner leads to after a game.
 */
public enum AfterGameScreen
{
	/**
	 * Only one target exists, so any screen choice yields APP_DOWNLOAD.
	 */
	APP_DOWNLOAD
}
