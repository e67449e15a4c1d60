package com.amazon.device.ads;

/** Stand-in for the Amazon Mobile Ads SDK: targeting options of an ad request. */
public class AdTargetingOptions {
    private boolean geoLocation = false;

    public AdTargetingOptions enableGeoLocation(boolean enable) {
        geoLocation = enable;
        return this;
    }
}
