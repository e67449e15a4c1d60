/*
 * Reads the active connection from ConnectivityManager and maps it to a NetworkType.
 */
package com.dordezo.androidsdk.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dordezo.wap.entities.network.NetworkType;

/**
 * The type of the active network, UNKNOWN when there is none.
 */
public class NetworkTypeResolver {

    public static NetworkType resolve(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return NetworkType.UNKNOWN;
        }
        // Only the Wi-Fi and mobile type constants are told apart; Ethernet, Bluetooth, VPN and
        // any other transport all fall to UNKNOWN.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.MOBILE;
            default:
                return NetworkType.UNKNOWN;
        }
    }
}
