/*
 * Every call reads the shared SdkSettings switch and level at that moment, so changing them takes
 * effect on the next message.
 */
package com.dordezo.androidsdk.util.log;

import android.util.Log;

import com.dordezo.androidsdk.util.SdkSettings;

/**
 * Writes to android.util.Log under the given tag, only while SdkSettings is enabled and at or above
 * the level of SdkSettings.defaultMode.
 */
public class Logger {

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    private boolean isEnabled(LogLevel level) {
        // compareTo follows the enum's declaration order. With defaultMode INFO, info and error
        // pass while trace and debug are dropped. With NONE every call fails, since no method logs
        // at NONE.
        return SdkSettings.enabled && level.compareTo(SdkSettings.defaultMode) >= 0;
    }

    public void trace(String msg) {
        if (isEnabled(LogLevel.TRACE)) {
            // TRACE goes to Android's verbose level.
            Log.v(tag, msg);
        }
    }

    public void debug(String msg) {
        if (isEnabled(LogLevel.DEBUG)) {
            Log.d(tag, msg);
        }
    }

    public void info(String msg) {
        if (isEnabled(LogLevel.INFO)) {
            Log.i(tag, msg);
        }
    }

    public void error(String msg) {
        if (isEnabled(LogLevel.ERROR)) {
            Log.e(tag, msg);
        }
    }

    public void error(String msg, Exception e) {
        if (isEnabled(LogLevel.ERROR)) {
            Log.e(tag, msg, e);
        }
    }
}
