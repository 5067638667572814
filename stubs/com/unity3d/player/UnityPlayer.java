/*
 * Stand-in for the Unity engine's player, which is not rebuilt here. UnitySendMessage logs each
 * message the game would receive under the tag "Unity", as "<object> <method> <message>".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + " " + methodName + " " + message);
    }
}
