/*
 * Drives the plugin end to end under Robolectric as the Unity scripts would. It launches the
 * activity, schedules a notification and fires its alarm, runs billing init, an inventory query
 * and a purchase, then triggers a memory warning. Each step idles the main looper so posted
 * callbacks run. The output lists the notifications shown and every message logged under the Unity
 * tag.
 */
package com.belratix;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game under Robolectric and plays the Unity scripts' part in a few plugin calls,
 * then prints what Unity received. Run it with: mvn test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        S8UnityPlayerActivity activity = Robolectric.buildActivity(S8UnityPlayerActivity.class, launch).setup().get();
        System.out.println("Started " + activity.getLocalClassName() + " at " + activity.appLaunchTimestamp);
        // Gives the badge update that follows a shown notification a receiver; the returned counts
        // are not read here.
        DeviceHost.installLauncher();

        S8DeviceNotifications notifications = new S8DeviceNotifications(activity);
        S8DeviceNotifications.SetUnityCallback("notification");
        notifications.scheduleNotification(1, 30, "Daily reward", "Your reward is waiting", 2, "Rewards waiting", 7, "Rewards");
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Fires the scheduled alarm at once instead of waiting the 30-second delay, so
        // AlarmReceiver shows the notification now.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        for (Notification shown : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("Notification shown: " + shown.extras.getString(Notification.EXTRA_TITLE) + " - " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        }

        S8GoogleIAB billing = new S8GoogleIAB(activity, "Store");
        billing.init();
        shadowOf(Looper.getMainLooper()).idle();
        billing.queryInventory(new String[] {"gems_100", "gems_500"});
        shadowOf(Looper.getMainLooper()).idle();
        // The billing stub's default flow is unpaid, so this purchase ends cancelled and Unity
        // receives a failure, not a success.
        billing.purchaseProduct("gems_100");
        shadowOf(Looper.getMainLooper()).idle();

        S8DeviceUtilsService.StartService(activity, "MemoryWatcher");
        // Creating the service from its recorded start Intent lets it hear trim callbacks.
        // RUNNING_CRITICAL then reaches Unity as a memory warning.
        Robolectric.buildService(S8DeviceUtilsService.class, shadowOf(app).getNextStartedService()).create();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("Unity received: " + item.msg);
        }
    }
}
