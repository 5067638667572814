/*
 * Receives the alarm broadcast that a scheduled local notification fires, reads its title,
 * message, category, summary, id and origin extras, and passes them to
 * S8DeviceNotifications.PresentNotification to show.
 */
package com.belratix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "S8";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        if (data == null) {
            Log.e(TAG, "---------------- Failed to get to get local notification information.");
            return;
        }

        String title      = data.getString("title");
        String message    = data.getString("message");
        // getInt yields 0 when the key is absent, so a missing category or id becomes 0 rather
        // than an error.
        int category      = data.getInt("category");
        String summary    = data.getString("summary");
        int notificationId = data.getInt("id");
        String targetScene = data.getString("origin");

        S8DeviceNotifications.PresentNotification(context, title, message, category, summary, notificationId, targetScene);
    }
}
