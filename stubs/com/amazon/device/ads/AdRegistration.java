package com.amazon.device.ads;

/** Stand-in for the Amazon Mobile Ads SDK: the app key that ads are loaded for. */
public final class AdRegistration {
    static String appKey = null;

    public static void setAppKey(String key) {
        if (key == null || key.trim().isEmpty()) {
            throw new IllegalArgumentException("app key is empty");
        }
        appKey = key;
    }
}
