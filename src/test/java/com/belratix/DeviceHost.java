/*
 * Stand-ins for parts of the device host, registered in Robolectric: a Play Store that answers
 * the install referrer, and a launcher that takes badge broadcasts. Used by tests and Example.
 */
package com.belratix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * Each method registers components with the Robolectric package manager and application shadows,
 * so plugin code that resolves, binds or broadcasts finds a peer. Call them before the code under
 * test runs.
 */
public class DeviceHost {
    private static final String PLAY_STORE = "com.android.vending";
    private static final String BADGE_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    /** Installs a Play Store whose install referrer service answers the given referrer. */
    public static void installPlayStore(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = PLAY_STORE;
        store.setLongVersionCode(80837300);
        shadowOf(app.getPackageManager()).installPackage(store);

        ComponentName service = new ComponentName(PLAY_STORE, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        String bindAction = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
        // The service needs both a declared intent filter for the bind action and a binder mapped
        // to that intent, so resolving the bind intent finds it and bindService hands back the
        // Stub below.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(bindAction));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(bindAction).setComponent(service), service,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        Bundle answer = new Bundle();
                        answer.putString("install_referrer", referrer);
                        return answer;
                    }
                });
    }

    /** Installs a launcher that takes badge broadcasts; the returned list gets each count. */
    public static List<Integer> installLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver is declared under the app's own package so that code which looks up
        // receivers for the badge action before broadcasting finds one. The dynamically registered
        // receiver below is what records the counts.
        ComponentName receiver = new ComponentName(app.getPackageName(), "launcher.BadgeReceiver");
        IntentFilter filter = new IntentFilter(BADGE_ACTION);
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, filter);
        List<Integer> counts = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without badge_count records -1, so a missing extra still shows up in
                // the list.
                counts.add(intent.getIntExtra("badge_count", -1));
            }
        }, filter, Context.RECEIVER_EXPORTED);
        // The list only fills as broadcasts are delivered on the main looper, so callers idle the
        // looper before reading it.
        return counts;
    }
}
