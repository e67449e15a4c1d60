package com.dordezo.androidsdk.util;

import com.dordezo.androidsdk.util.log.LogLevel;

/**
 * Configure log level.
 */
public class SdkSettings {

    /**
     * Internal non-persistent enable/disable switch.
     */
    public static boolean enabled = true;

    /**
     * Default log level on startup.
     */
    public static final LogLevel defaultMode = LogLevel.NONE;

}
