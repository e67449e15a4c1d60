/*
 * Two deployment targets; SdkConfig starts at SANDBOX unless changed.
 */
package com.dordezo.androidsdk.entities;

public enum Environment {
    SANDBOX,
    PRODUCTION
}
