/*
 * Tests the install-referrer path, the share-sheet callback and the memory-warning service under
 * Robolectric. Results are checked in the static fields of S8DeviceUtils, in S8SharedPrefs and in
 * messages logged under the Unity tag. Broadcasts are delivered only when the main looper is
 * idled, so each test idles it before asserting. tearDown resets the static referrer and callback
 * target so they don't carry into later tests.
 */
package com.belratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.analytics.CampaignTrackingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        S8DeviceUtils.installReferrer = null;
        S8DeviceUtils.setUnityCallbackTarget(null);
    }

    /**
     * Sends the first-launch broadcast and drains the main looper, so the handling and any
     * referrer lookup it posts finish before the caller asserts.
     */
    private void firstLaunch() {
        app.sendBroadcast(new Intent("android.intent.action.PACKAGE_FIRST_LAUNCH"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchStoresReferrerFromPlayStore() {
        DeviceHost.installPlayStore("utm_source=friend");
        firstLaunch();
        assertEquals("utm_source=friend", S8DeviceUtils.installReferrer);
        assertEquals("utm_source=friend", S8SharedPrefs.GetInstallReferrer(app));
    }

    @Test
    public void firstLaunchWithoutPlayStoreStoresNothing() {
        // With no Play Store present, the static field stays null while the stored referrer reads
        // back as an empty string, so the two places differ in their empty value.
        firstLaunch();
        assertNull(S8DeviceUtils.installReferrer);
        assertEquals("", S8SharedPrefs.GetInstallReferrer(app));
    }

    @Test
    public void appStartReadsReferrerFromPlayStore() {
        DeviceHost.installPlayStore("utm_source=ad");
        Robolectric.buildActivity(S8UnityPlayerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=ad", S8SharedPrefs.GetInstallReferrer(app));
    }

    @Test
    public void installReferrerBroadcastReachesAdjustAndAnalytics() throws Exception {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ads"));
        shadowOf(Looper.getMainLooper()).idle();

        // Analytics is reached through a started service carrying the referrer extra. Robolectric
        // records that start rather than running the service.
        Intent analytics = shadowOf(app).getNextStartedService();
        assertEquals(CampaignTrackingService.class.getName(), analytics.getComponent().getClassName());
        assertEquals("utm_source=ads", analytics.getStringExtra("referrer"));
        String adjust = null;
        // The write to adjust_preferences has not happened when the looper goes idle. The test
        // therefore polls up to 50 times at 100 ms, about five seconds, idling each round until
        // the stored map mentions the referrer.
        for (int i = 0; i < 50 && adjust == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            adjust = String.valueOf(app.getSharedPreferences("adjust_preferences", Context.MODE_PRIVATE).getAll());
            adjust = adjust.contains("utm_source=ads") ? adjust : null;
        }
        assertTrue(adjust != null);
    }

    @Test
    public void shareSheetCallbackSendsChosenActivityToUnity() throws Exception {
        S8DeviceUtils.setUnityCallbackTarget("ShareTarget");
        PendingIntent callback = PendingIntent.getBroadcast(app, 0, new Intent(app, ShareReceiver.class), PendingIntent.FLAG_MUTABLE);
        // The first send has no chosen component, yet only one Unity message is expected, so a
        // callback without EXTRA_CHOSEN_COMPONENT must send nothing.
        callback.send(app, 0, new Intent());
        callback.send(app, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.chat", "com.chat.ShareActivity")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
        String message = ShadowLog.getLogsForTag("Unity").get(0).msg;
        assertTrue(message.startsWith("ShareTarget OnShareSheetCompleted "));
        JSONObject json = new JSONObject(message.substring("ShareTarget OnShareSheetCompleted ".length()));
        assertEquals("1", json.getString("completed"));
        // The chosen component arrives flattened as package/class, and completed is the string
        // "1".
        assertEquals("com.chat/com.chat.ShareActivity", json.getString("activityType"));
    }

    @Test
    public void memoryServiceWarnsUnityFromRunningLowUp() {
        S8UnityPlayerActivity activity = Robolectric.buildActivity(S8UnityPlayerActivity.class).setup().get();
        S8DeviceUtilsService.StartService(activity, "MemoryTarget");
        Intent started = shadowOf(app).getNextStartedService();
        // The service is created from the Intent that StartService recorded, since Robolectric
        // does not create started services by itself.
        Robolectric.buildService(S8DeviceUtilsService.class, started).create();

        // RUNNING_MODERATE sends nothing, while RUNNING_LOW sends a warning with its level, 10,
        // after the method name.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals("MemoryTarget OnApplicationDidReceiveMemoryWarning 10", ShadowLog.getLogsForTag("Unity").get(0).msg);
    }
}
