/*
 * Tests the notification flow. scheduleNotification sets a wake-up alarm for AlarmReceiver, and
 * the fired alarm shows a notification, adds it to the S8SharedPrefs backlog and total count, and
 * updates the launcher badge. Dismissal or clearAllNotifications then trims that state. fire()
 * calls AlarmReceiver directly with the extras an alarm would carry, skipping AlarmManager. Badge
 * broadcasts land in order in the list from DeviceHost.installLauncher.
 */
package com.belratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class S8DeviceNotificationsTest {
    private Application app;
    private S8DeviceNotifications notifications;
    private NotificationManager notificationManager;
    private List<Integer> badgeCounts;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = new S8DeviceNotifications(app);
        notificationManager = app.getSystemService(NotificationManager.class);
        badgeCounts = DeviceHost.installLauncher();
    }

    @After
    public void tearDown() {
        // The callback target is static, so it is reset to keep one test's target out of the next.
        S8DeviceNotifications.SetUnityCallback(null);
    }

    private void fire(String title, String message, int category, String summary) {
        // These are the extras an alarm Intent carries, with id and origin fixed to 42 and Shop.
        Intent alarm = new Intent().putExtra("title", title).putExtra("message", message).putExtra("category", category)
                .putExtra("summary", summary).putExtra("id", 42).putExtra("origin", "Shop");
        new AlarmReceiver().onReceive(app, alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduleSetsWakeUpAlarmForAlarmReceiverAndCancelRemovesIt() {
        // The delay of 60 is in seconds, so the trigger time is bracketed by now plus 60,000 ms
        // read before and after scheduling.
        long earliest = System.currentTimeMillis() + 60_000;
        notifications.scheduleNotification(7, 60, "Gift", "Your gift is ready", 3, "New gifts", 42, "Shop");
        long latest = System.currentTimeMillis() + 60_000;

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= earliest && alarm.getTriggerAtMs() <= latest);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("Your gift is ready", intent.getStringExtra("message"));
        assertEquals(3, intent.getIntExtra("category", 0));

        // Cancelling with the id given to scheduleNotification leaves no alarm queued.
        notifications.cancelNotification(7);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void firedAlarmPresentsBigTextNotificationThatOpensTheGame() throws Exception {
        S8DeviceNotifications.SetUnityCallback("notification");
        notifications.scheduleNotification(1, 5, "Hello", "Come back", S8DeviceNotifications.NOCATEGORY, "", 42, "Shop");
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // NOCATEGORY gives a notification with no group key.
        assertNull(notification.getGroup());
        assertEquals(0x7f0802b2, notification.getSmallIcon().getResId());

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(S8UnityPlayerActivity.class.getName(), open.getComponent().getClassName());
        // The tap Intent carries id and origin as a JSON string in this extra.
        JSONObject info = new JSONObject(open.getStringExtra("in.loop.hdmakeover.notificationInfo"));
        assertEquals("42", info.getString("id"));
        assertEquals("Shop", info.getString("origin"));

        assertEquals(1, S8SharedPrefs.GetNotificationBacklog(app).size());
        assertEquals(1, S8SharedPrefs.GetTotalNotificationCount(app));
        // The badge follows the total count, so one shown notification sends a badge of 1.
        assertEquals(Arrays.asList(1), badgeCounts);
        // With a callback target set, a shown notification sends OnHandleAndroidEvent to the
        // DeviceEventReceiver object, with the target as its message.
        assertEquals("DeviceEventReceiver OnHandleAndroidEvent notification", ShadowLog.getLogsForTag("Unity").get(0).msg);
    }

    @Test
    public void categoryCollapsesIntoOneInboxSummaryThatShowsSummaryTextOnceItHoldsMore() {
        fire("Gifts", "First gift", 3, "2 new gifts");
        // While the category holds one notification, the message itself is shown, not the summary
        // text.
        assertEquals("First gift", notificationManager.getActiveNotifications()[0].getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        fire("Gifts", "Second gift", 3, "2 new gifts");
        // A second notification of category 3 replaces the first instead of adding one. The
        // summary is expected under id 1003 in group category_3, with its lines newest first.
        assertEquals(1, shadowOf(notificationManager).size());
        Notification summary = shadowOf(notificationManager).getNotification(1003);
        assertEquals("category_3", summary.getGroup());
        assertEquals("2 new gifts", summary.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        CharSequence[] lines = summary.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals("Second gift", lines[0].toString());
        assertEquals("First gift", lines[1].toString());
        assertEquals(2, S8SharedPrefs.GetTotalNotificationCount(app));
        // No callback target is set in this test, so Unity is sent nothing.
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
    }

    @Test
    public void alarmWithoutExtrasShowsNothing() {
        // An alarm Intent with no extras shows nothing and leaves the count at 0.
        new AlarmReceiver().onReceive(app, new Intent());
        assertEquals(0, shadowOf(notificationManager).size());
        assertEquals(0, S8SharedPrefs.GetTotalNotificationCount(app));
    }

    @Test
    public void dismissingNotificationRemovesItsCategoryFromBacklog() throws Exception {
        fire("News", "Ungrouped", S8DeviceNotifications.NOCATEGORY, "");
        fire("Gifts", "Gift", 3, "");
        // Sends the deleteIntent of the category 3 notification as a dismissal would. The backlog
        // loses that category, but the total count keeps both shown notifications, 2.
        shadowOf(notificationManager).getNotification(1003).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        List<S8Notification> backlog = S8SharedPrefs.GetNotificationBacklog(app);
        assertEquals(1, backlog.size());
        assertEquals("Ungrouped", backlog.get(0).message);
        assertEquals(2, S8SharedPrefs.GetTotalNotificationCount(app));
    }

    @Test
    public void clearAllEmptiesBacklogCountAndBadge() {
        fire("News", "One", S8DeviceNotifications.NOCATEGORY, "");
        fire("Gifts", "Two", 3, "");
        notifications.clearAllNotifications();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, shadowOf(notificationManager).size());
        assertTrue(S8SharedPrefs.GetNotificationBacklog(app).isEmpty());
        assertEquals(0, S8SharedPrefs.GetTotalNotificationCount(app));
        // The badge history reads 1 and 2 from the two fires, then 0 from clearing, which removes
        // the badge.
        assertEquals(Arrays.asList(1, 2, 0), badgeCounts);
    }

    @Test
    public void notificationsEnabledFollowsNotificationManager() {
        // Robolectric's notification manager reports notifications enabled until told otherwise.
        assertTrue(notifications.deviceNotificationsEnabled());
        shadowOf(notificationManager).setNotificationsEnabled(false);
        assertFalse(notifications.deviceNotificationsEnabled());
    }

    @Test
    public void badgeCountReachesLauncher() {
        S8BadgeWrapper.SetBadgeCount(app, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(5), badgeCounts);
    }
}
