/*
 * Gives Unity bridge subclasses two shared helpers: forwarding a named action and its message
 * string to a fixed Unity object through UnitySendMessage, and storing or reading a camera name in
 * a private SharedPreferences file.
 */
package com.draleza.sdk.unity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

abstract public class AbsSDKUnityBridge {

    protected static void sendMessageToUnity(
            Activity activity,
            String action_name,
            String message){
        UnityPlayer.UnitySendMessage("shinezonesdk", action_name, message);
    }

    protected static void setCameraName(Context context,String cameraName)
    {
        SharedPreferences shared = context.getSharedPreferences("SzSDK_UnityBridge", Context.MODE_PRIVATE);
        shared.edit().putString("camera",cameraName).apply();
    }


    protected static String getCameraName(Context context)
    {
        SharedPreferences shared = context.getSharedPreferences("SzSDK_UnityBridge", Context.MODE_PRIVATE);
        // Returns an empty string when no camera name has been stored yet.
        return shared.getString("camera","");
    }
}
