package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer: UnitySendMessage records every
 * message sent to the game in MESSAGES (gameObject, method, message) and logs it.
 */
public class UnityPlayer {

    public static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        MESSAGES.add(new String[]{gameObject, method, message});
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + ": " + message);
    }

}
