/*
 * Creates one class-wide Logger, tagged with the simple class name GameLog.
 */
package com.dordezo.androidsdk.game.logging;

import com.dordezo.androidsdk.util.log.Logger;

public class GameLog {
	private static final Logger LOG = new Logger(GameLog.class.getSimpleName());
}
