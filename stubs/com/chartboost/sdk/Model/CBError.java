package com.chartboost.sdk.Model;

/** Stand-in for the Chartboost SDK: error kinds. */
public final class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND, INVALID_LOCATION
    }

    public enum CBClickError {
        URI_INVALID
    }
}
