/*
 * On the first-launch broadcast, opens a connection to the install referrer service with this
 * object as listener. When setup reports OK, it reads the referrer string and publishes it in the
 * static S8DeviceUtils.installReferrer. If a context was captured, it also saves the referrer
 * through S8SharedPrefs. The context and client are kept in fields because the result arrives
 * later in a separate callback.
 */
package com.belratix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

/**
 * Reads the install referrer on the first launch, and stores it in S8DeviceUtils and shared
 * preferences.
 */
public class InstallReceiver extends BroadcastReceiver implements InstallReferrerStateListener {
    private Context _context = null;
    private InstallReferrerClient _referrerClient;

    @Override
    public void onReceive(Context context, Intent intent) {
        _context = context;
        try {
            if (intent.getAction() != null && intent.getAction().equals("android.intent.action.PACKAGE_FIRST_LAUNCH")) {

                _referrerClient = InstallReferrerClient.newBuilder(context).build();
                _referrerClient.startConnection(this);

            }
        }
        catch (Exception e) {

        }
    }

    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                try {
                    // The finally block closes the connection whether the read succeeds or throws;
                    // on an exception control falls through to the next case, which does nothing
                    // more.
                    ReferrerDetails response = _referrerClient.getInstallReferrer();
                    String referrer = response.getInstallReferrer();
                    if (referrer == null) {
                        // A null referrer is stored as an empty string so later readers never see
                        // null.
                        referrer = "";
                    }

                    S8DeviceUtils.installReferrer = referrer;
                    if (_context != null) {
                        S8SharedPrefs.SetInstallReferrer(_context, referrer);
                    }
                    break;
                }
                catch (Exception e) {}
                finally {
                    _referrerClient.endConnection();
                }
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                break;
        }
    }

    public void onInstallReferrerServiceDisconnected() { }
}
