package com.dordezo.androidsdk.entities;

import android.content.Context;

import com.dordezo.androidsdk.interfaces.AdCallbackInterface;
import com.dordezo.androidsdk.interfaces.DordezoCallbackInterface;

import java.util.Map;

/**
 * Holds the information that the dordezoSDK main class needs.
 */
public class SdkConfig {

    // Operational fields
    public boolean initialized;
    public String appId;
    /**
     * When set, PostRequest sends to this address instead of the built-in hosts.
     */
    public String baseUrl = System.getProperty("dordezo.baseUrl");
    public String sdkVersion;
    /**
     * Defaults to SANDBOX until set to PRODUCTION.
     */
    public Environment environment = Environment.SANDBOX;



    // Native Options
    public boolean introSkipButtonEnabled;
    public boolean gameSkipButtonEnabled;
    public boolean debugEnabled;
    public NativeAdaption nativeAdaption;




    // Runtime fields
    public Context applicationContext;
    /**
     * Runtime fields start null until the SDK fills them in.
     */
    public AdCallbackInterface adCallback;
    public DordezoCallbackInterface dordezoCallback;
    /**
     * Same key type and value type as SessionMaps, kept separate from it here.
     */
    public Map<String, GameSession> gameSessions;
    public Map<String, GameSession> mediaSessions;
    public boolean analyticsEnabled;
    /**
     * Null by default; nothing in this class validates it.
     */
    public String apiKey;
    public String userId;
    public String deviceId;
    public String advertiserId;
    public String secondaryDeviceId;
    public String locale;
}
