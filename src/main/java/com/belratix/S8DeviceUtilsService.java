/*
 * Runs as a started, unbound service that forwards system memory-trim warnings to Unity.
 * StartService records the Unity object name in a static field before starting, so the callbacks
 * registered in onCreate can address it. onDestroy unregisters the same callbacks object that
 * onCreate kept in a field.
 */
package com.belratix;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.unity3d.player.UnityPlayer;

public class S8DeviceUtilsService extends Service {
    private static String _targetObjectName = null;
    private ComponentCallbacks2 _memoryCallbacks = null;

    public S8DeviceUtilsService() { }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        registerComponentCallbacks(_memoryCallbacks = new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) { }
            @Override
            public void onLowMemory() { }

            @Override
            public void onTrimMemory(int level) {
                // Only levels at or above TRIM_MEMORY_RUNNING_LOW are forwarded, with the level as
                // a decimal string; exceptions from the send are dropped.
                if (level >= TRIM_MEMORY_RUNNING_LOW) {
                    try {
                        UnityPlayer.UnitySendMessage(_targetObjectName, "OnApplicationDidReceiveMemoryWarning", String.valueOf(level));
                    } catch (Exception ignored) {

                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        unregisterComponentCallbacks(_memoryCallbacks);
        super.onDestroy();
    }

    //
    // Static methods
    //
    public static void StartService(Activity context, String targetObjectName) {
        // Set before starting because the callbacks registered in onCreate read it later.
        _targetObjectName = targetObjectName;
        Intent intent = new Intent(context, S8DeviceUtilsService.class);

        try {
            context.startService(intent);
        }
        catch (Exception ignored) { }
    }
}
