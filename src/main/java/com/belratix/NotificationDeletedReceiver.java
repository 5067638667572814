package com.belratix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told when a notification is dismissed, or by clearAllNotifications with ALLCATEGORIES: drops
 * that category from the backlog.
 */
public class NotificationDeletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        S8DeviceNotifications.RemoveCategory(context, intent.getIntExtra("category", S8DeviceNotifications.NOCATEGORY));
    }
}
