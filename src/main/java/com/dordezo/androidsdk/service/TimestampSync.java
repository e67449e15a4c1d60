package com.dordezo.androidsdk.service;

import java.util.Date;

/**
 * Keeps the difference between the server's clock (the "Timestamp" header of each reply) and the
 * device's, so reports carry server time.
 */
public class TimestampSync {

    /**
     * Zero until the first sync, so times are the device's own until then.
     */
    private static long offset = 0;

    public static void sync(long serverTimestamp) {
        // E.g. server 10000, device 9400: the offset is 600, which is added to every later
        // reading.
        offset = serverTimestamp - System.currentTimeMillis();
    }

    public static Date getTimestamp() {
        return new Date(System.currentTimeMillis() + offset);
    }
}
