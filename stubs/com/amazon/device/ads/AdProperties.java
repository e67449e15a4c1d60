package com.amazon.device.ads;

/** Stand-in for the Amazon Mobile Ads SDK: properties of a loaded ad (none here). */
public class AdProperties {
}
