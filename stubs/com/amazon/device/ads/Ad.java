package com.amazon.device.ads;

/** Stand-in for the Amazon Mobile Ads SDK: an ad. */
public interface Ad {
}
