// Stand-in for Unity's com.unity3d.player.UnityPlayer, the host of the Unity bridge
// (com.dordezo.unity.DordezoPlugin finds it by reflection): the host's current activity and the
// messages sent to Unity game objects, kept in order and printed.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    /** Each message as "gameObject.method(message)". */
    public static final List<String> messages = new ArrayList<>();

    /**
     * Only kept and printed here; Unity calls that method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("Unity message: " + line);
    }
}
