/*
 * Plain holder for settings an app supplies: an app id, intro and game skip-button switches, a
 * NativeAdaption, an Environment and a DordezoCallbackInterface. Every setter assigns its argument
 * as given, with no checks.
 */
package com.dordezo.androidsdk.entities;

import com.dordezo.androidsdk.interfaces.DordezoCallbackInterface;

public class Options {
    private String appId;
    /**
     * Both skip switches default to false.
     */
    private boolean isIntroSkipButtonEnabled;
    private boolean isGameSkipButtonEnabled;
    private NativeAdaption nativeAdaption;
    /**
     * No default here, unlike SdkConfig's SANDBOX, so it reads null until setEnvironment runs.
     */
    private Environment environment;
    private DordezoCallbackInterface dordezoCallbackInterface;

    public String getAppId() {
        return appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isIntroSkipButtonEnabled() {
        return isIntroSkipButtonEnabled;
    }

    public void setIntroSkipButtonEnabled(boolean isIntroSkipButtonEnabled) {
        this.isIntroSkipButtonEnabled = isIntroSkipButtonEnabled;
    }

    public boolean isGameSkipButtonEnabled() {
        return isGameSkipButtonEnabled;
    }

    public void setGameSkipButtonEnabled(boolean isGameSkipButtonEnabled) {
        this.isGameSkipButtonEnabled = isGameSkipButtonEnabled;
    }

    public NativeAdaption getNativeAdaption() {
        return nativeAdaption;
    }

    /**
     * Keeps the same instance, so later setter calls on that NativeAdaption show through
     * getNativeAdaption.
     */
    public void setNativeAdaption(NativeAdaption nativeAdaption) {
        this.nativeAdaption = nativeAdaption;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public DordezoCallbackInterface getDordezoCallbackInterface() {
        return dordezoCallbackInterface;
    }

    public void setDordezoCallbackInterface(DordezoCallbackInterface dordezoCallbackInterface) {
        this.dordezoCallbackInterface = dordezoCallbackInterface;
    }
}
