package com.belratix;

/**
 * Device values shared with the Unity side: the install referrer and the object that receives
 * device callbacks.
 */
public class S8DeviceUtils {
    public static String installReferrer = null;

    private static String _unityCallbackTarget = null;

    public static void setUnityCallbackTarget(String targetObjectName) {
        _unityCallbackTarget = targetObjectName;
    }

    public static String getUnityCallbackTarget() {
        return _unityCallbackTarget;
    }
}
