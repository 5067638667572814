/*
 * Passes each received broadcast to the Adjust and Google Analytics referrer receivers in turn,
 * creating new instances every time.
 */
package in.loop.installreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

/**
 * Forwards the install referrer broadcast to Adjust and Google Analytics.
 */
public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.d("campaign_tag", "Received intent");
            new AdjustReferrerReceiver().onReceive(context, intent);
           // Reached only when the Adjust call returns normally; an exception there skips this
           // receiver.
           new CampaignTrackingReceiver().onReceive(context, intent);
        } catch (Exception ex) {
            // Logs only the message, so the exception does not propagate out of onReceive.
            Log.d("S8_DEBUG", "Exception in install receiver: "+ ex.getMessage());
        }
    }
}
