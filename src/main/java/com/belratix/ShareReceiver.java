/*
 * Handles the broadcast carrying the share target the user chose and passes it to Unity as
 * OnShareSheetCompleted. The JSON payload has completed set to "1" and activityType set to the
 * component's flattened package/class name.
 */
package com.belratix;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // If the chosen-component extra is absent, flattenToString throws on null and the empty
        // catch swallows it, so no message is sent.
        try {
            ComponentName chosenComponent = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);

            Map<String, String> jsData = new HashMap<String, String>();
            jsData.put("completed", "1");
            jsData.put("activityType", chosenComponent.flattenToString());
            String json = new JSONObject(jsData).toString();

            UnityPlayer.UnitySendMessage(S8DeviceUtils.getUnityCallbackTarget(), "OnShareSheetCompleted", json);
        } catch (Exception e) {

        }
    }
}
