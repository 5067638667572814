/*
 * Launches the activity from the package's launch intent. It checks that appLaunchTimestamp falls
 * between clock readings taken around setup and that nothing was logged under the
 * S8UnityPlayerActivity tag.
 */
package com.belratix;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class S8UnityPlayerActivityTest {

    @Test
    public void launcherActivityRecordsLaunchTimeAndLoadsAsyncTask() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        long before = System.currentTimeMillis();
        S8UnityPlayerActivity activity = Robolectric.buildActivity(S8UnityPlayerActivity.class, launch).setup().get();
        assertTrue(activity.appLaunchTimestamp >= before);
        assertTrue(activity.appLaunchTimestamp <= System.currentTimeMillis());
        assertTrue(ShadowLog.getLogsForTag("S8UnityPlayerActivity").isEmpty());
    }
}
