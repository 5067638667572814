/*
 * Schedules local notifications as wake-up alarm broadcasts to AlarmReceiver and later presents
 * them, grouping those that share a category under one summary notification. An instance wraps a
 * context for scheduling, cancelling and clearing; presentation is static because the receiver
 * calls it without an instance. Each presented notification is appended to a backlog and counted
 * in S8SharedPrefs, and that running count drives the app badge through S8BadgeWrapper, while
 * RemoveCategory prunes the backlog. After presenting, a Unity message is sent if SetUnityCallback
 * has stored a string.
 */
package com.belratix;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Schedules and presents local notifications
 */
public class S8DeviceNotifications {
    private static final String TAG = "S8";
    private static final Executor executor = Executors.newCachedThreadPool();

    private final Context mContext;

    /**
     * Static so it outlives instances; when set, PresentNotification passes it to CallbackToUnity
     * after each notification it shows.
     */
    private static String unityCallback;
    private static String mProjectId;

    /**
     * Sentinel meaning every category: RemoveCategory empties the whole backlog and resets count
     * and badge for it, and clearAllNotifications sends it.
     */
    private static final int ALLCATEGORIES = -2;

    public static final String NOTIFICATION_INFO_FIELD = "notificationInfo";
    public static final String NOTIFICATION_TITLE_FIELD = "title";
    public static final String NOTIFICATION_ALERT_FIELD = "alert";
    public static final String NOTIFICATION_MSG_FIELD = "message";
    public static final String NOTIFICATION_CATEGORY_FIELD = "category";
    public static final String NOTIFICATION_SUMMARY_FIELD = "summary";
    public static final String NOTIFICATION_ID_FIELD = "id";
    public static final String NOTIFICATION_ORIGIN_FIELD = "origin";
    /**
     * A notification with this category is shown on its own in big-text style instead of being
     * grouped.
     */
    public static final int NOCATEGORY = -1;

    public S8DeviceNotifications(Context context) {
        mContext = context;
    }

    private Intent CreateLocalNotificationIntent() {
        // Scheduling and cancelling both build the intent here so action and target class match;
        // PendingIntent matching compares action, component and request code but not extras, which
        // lets cancelNotification find an alarm scheduled with the same scheduleId.
        final Intent intent = new Intent(mContext.getPackageName()+".notify");
        intent.setClass(mContext, AlarmReceiver.class);
        return intent;
    }

    public boolean deviceNotificationsEnabled() {
        return NotificationManagerCompat.from(mContext).areNotificationsEnabled();
    }

    public void scheduleNotification(int scheduleId, int delay, String title, String message, int category, String summary, int notificationId, String targetScene) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            Log.e(TAG, "---------------- Failed to get to get Alarm Service to schedule notification.");
            return;
        }

        Calendar cal = Calendar.getInstance();
        // delay is in seconds from now; for example a delay of 3600 sets the alarm one hour ahead
        // in wall-clock time, as RTC_WAKEUP expects.
        cal.add(Calendar.SECOND, delay);
        long futureInMillis = cal.getTimeInMillis();

        Intent intent = CreateLocalNotificationIntent();
        // These keys must match the ones AlarmReceiver reads back.
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("category", category);
        intent.putExtra("summary", summary);
        intent.putExtra("id", notificationId);
        intent.putExtra("origin", targetScene);
        // scheduleId is the request code, so scheduling again with the same id updates the extras
        // of the pending intent, and AlarmManager.set with a matching PendingIntent replaces the
        // earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, scheduleId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
    }

    public void cancelNotification(int scheduleId) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            Log.e(TAG, "---------------- Failed to get to get Alarm Service to cancel notification.");
            return;
        }

        Intent intent = CreateLocalNotificationIntent();
        // No extras are needed here because only action, class and request code take part in
        // matching the scheduled PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, scheduleId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    public static String ProjectId () { return mProjectId; }

    public void clearAllNotifications() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
        notificationManager.cancelAll();
        // After cancelling every shown notification, broadcasts to NotificationDeletedReceiver
        // with the all-categories sentinel.
        mContext.sendBroadcast(createDeletedIntent(mContext, S8DeviceNotifications.ALLCATEGORIES));
    }

    public static void RemoveCategory(Context context, int category) {
        // Removes any notifications with specified category from the backlog
        ArrayList<S8Notification> backlog = S8SharedPrefs.GetNotificationBacklog(context);

        // Walks backward so removing index i does not shift entries still to be checked.
        for (int i = backlog.size()-1; i >= 0; i--) {
            if (category == ALLCATEGORIES || backlog.get(i).category == category) {
                backlog.remove(i);
            }
        }

        // The filtered list is written back even when nothing was removed.
        S8SharedPrefs.UpdateNotificationBacklog(context, backlog);

        // If deleting all notifications, reset badge to zero
        if (category == ALLCATEGORIES) {
            // Only the all-categories case touches the count and badge; removing a single category
            // leaves them unchanged.
            S8SharedPrefs.UpdateTotalNotificationCount(context, 0);
            S8BadgeWrapper.SetBadgeCount(context, 0);
        }
    }

    private static Intent createDeletedIntent(Context context, int category) {
        // Explicit intent to NotificationDeletedReceiver carrying the category, used as each
        // notification's delete intent and by clearAllNotifications.
        Intent notificationDeletedIntent = new Intent(context, NotificationDeletedReceiver.class);
        notificationDeletedIntent.putExtra("category", category);
        return notificationDeletedIntent;
    }

    public static void PresentNotification(Context context, String title, String message, int category, String summary, int id, String targetScene) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // Tapping opens the app's launch activity; the extra key is the package name plus
        // ".notificationInfo" and holds JSON with the id as a string and the origin, so id 7 is
        // stored as "7".
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Map<String, String> notificationData = new HashMap<>();
        notificationData.put(NOTIFICATION_ID_FIELD, String.valueOf(id));
        notificationData.put(NOTIFICATION_ORIGIN_FIELD, targetScene);
        JSONObject jsonObject = new JSONObject(notificationData);
        intent.putExtra(context.getPackageName()+"."+S8DeviceNotifications.NOTIFICATION_INFO_FIELD, jsonObject.toString());

        // Try to get small icon specifically set for notifications.
        int smallIconId = context.getResources().getIdentifier("storm8_notification_icon", "drawable", context.getPackageName());
        // getIdentifier returns 0 when no such drawable exists, which triggers the fallback to the
        // manifest app icon; if that lookup throws, the method returns before any backlog, badge
        // or display work.
        if (smallIconId == 0) {
            // If it doesn't exist, use the app icon.
            PackageManager manager = context.getPackageManager();
            ApplicationInfo info = null;
            try {
                info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            }catch(Exception e) {
                e.printStackTrace();
                return;
            }
            smallIconId = info.icon;
        }

        // The millisecond clock cast to int keeps its low 32 bits; it serves as notification id
        // and request code for ungrouped notifications, so each posted one gets its own slot.
        int notificationId = (int) System.currentTimeMillis();

        // Update backlog and notification count
        S8Notification notification = new S8Notification();
        notification.title = title;
        notification.message = message;
        notification.category = category;
        // The returned backlog already includes this notification, so the category scan below
        // counts it.
        ArrayList<S8Notification> backlog = S8SharedPrefs.AddNotificationLog(context, notification);
        int totalCount = S8SharedPrefs.GetTotalNotificationCount(context);
        // The badge shows the stored total plus one, for example 4 stored becomes 5 in prefs and
        // on the badge; this happens before the channel check, so an early return below still
        // counts it.
        ++totalCount;
        S8SharedPrefs.UpdateTotalNotificationCount(context, totalCount);
        S8BadgeWrapper.SetBadgeCount(context, totalCount);

        String channelId = "s8_notifications";
        // Channels exist from Android O; the channel is created once with high importance,
        // vibration, badge and the default notification sound, and later calls reuse the existing
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                Log.e(TAG, "---------------- Failed to get to get Notification Manager to create NotificationChannel.");
                return;
            }

            NotificationChannel channel = manager.getNotificationChannel(channelId);
            if (channel == null) {
                // Create a new one if we don't have one yet
                channel = new NotificationChannel(channelId, "Notifications", NotificationManager.IMPORTANCE_HIGH);

                channel.enableVibration(true);
                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                AudioAttributes attr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attr);
                manager.createNotificationChannel(channel);
            }
        }

        // Carries the original id and origin on the notification itself.
        Bundle extras = new Bundle();
        extras.putInt("id", id);
        extras.putString("origin", targetScene);

        if (notification.category == NOCATEGORY) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(notification.message);
            bigTextStyle.setSummaryText("");

            // Ungrouped: the full message shows in big-text style, and the delete intent uses
            // FLAG_CANCEL_CURRENT so it carries this notification's category.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(notification.title) // title for notification
                    .setContentText(notification.message)
                    .setContentIntent(PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)) // intent to launch app
                    .setSmallIcon(smallIconId)
                    .setAutoCancel(true)
                    .setDeleteIntent(PendingIntent.getBroadcast(context, notificationId, createDeletedIntent(context, notification.category), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .setGroupSummary(false)
                    .setChannelId(channelId)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setStyle(bigTextStyle)
                    .setExtras(extras);

            try{
                notificationManager.notify(notificationId, notificationBuilder.build());
            } catch (Exception e) {e.printStackTrace();}
        }
        else { // Create grouped notification

            // Accumulate all other notifications in the same category
            ArrayList<S8Notification> notificationsInCategory = new ArrayList<>();
            // Collects every backlog entry with this category, including the one just added.
            for (int j=0; j < backlog.size(); j++) {
                S8Notification notificationInBacklog = backlog.get(j);
                if (notificationInBacklog.category == notification.category) {
                    notificationsInCategory.add(notificationInBacklog);
                }
            }

            String groupKey = "category_" + notification.category;
            // One summary per category: category 3 gives id 1003 and group "category_3", so each
            // new notification in that category replaces the previous summary instead of adding
            // another.
            int summaryId = 1000 + notification.category;
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            // Lines are added from the end of the collected list back to its start, so the inbox
            // lists them in reverse backlog order.
            for (int j=notificationsInCategory.size()-1; j >= 0; j--) {
                S8Notification notificationInCategory = notificationsInCategory.get(j);
                inboxStyle.addLine(notificationInCategory.message);
            }
            String notificationMessage = notification.message;
            // With two or more entries in the category, a non-empty summary replaces the latest
            // message as the collapsed text; with one entry the message itself shows.
            if (notificationsInCategory.size() > 1 && !summary.isEmpty()) {
                notificationMessage = summary;
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(notification.title) // title for notification
                    .setContentText(notificationMessage)
                    .setContentIntent(PendingIntent.getActivity(context, summaryId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)) // intent to launch app
                    .setSmallIcon(smallIconId)
                    .setAutoCancel(true)
                    .setDeleteIntent(PendingIntent.getBroadcast(context, summaryId, createDeletedIntent(context, notification.category), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .setGroup(groupKey)
                    .setGroupSummary(true)
                    .setChannelId(channelId)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setStyle(inboxStyle)
                    .setExtras(extras);

            try{
                // Posted under summaryId rather than the time-based id, which is what makes each
                // new post replace the category's previous summary.
                notificationManager.notify(summaryId, notificationBuilder.build());
            } catch (Exception e) {e.printStackTrace();}

        }

        // Callback to Unity
        if (S8DeviceNotifications.unityCallback != null) {
            // The stored callback string is sent as the message argument; it is not this
            // notification's targetScene.
            CallbackToUnity(S8DeviceNotifications.unityCallback);
        }
    }

    public static void SetUnityCallback(String msg) {
        S8DeviceNotifications.unityCallback = msg;
    }

    /**
     * Sends to the Unity GameObject DeviceEventReceiver, method OnHandleAndroidEvent; any
     * exception from the send is logged and not rethrown.
     */
    public static void CallbackToUnity(String targetScene) {
        try {
            UnityPlayer.UnitySendMessage("DeviceEventReceiver", "OnHandleAndroidEvent", targetScene);
        }catch (Exception e) {
            Log.e(TAG, "---------- UnitySendMessage failed" + e.getMessage());
        }
    }
}
