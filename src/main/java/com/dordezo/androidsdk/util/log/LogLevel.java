package com.dordezo.androidsdk.util.log;

/**
 * Log levels in rising order; NONE writes nothing.
 */
public enum LogLevel {
    /**
     * Logger compares by declaration order, so a new level must go in rank order.
     */
    TRACE, DEBUG, INFO, ERROR, NONE
}
