/*
 * A startup task that connects to the Play install referrer service. Once setup reports OK, it
 * reads the referrer string and hands it to ReferrerTracker inside an Intent shaped like the
 * INSTALL_REFERRER broadcast. start() builds the client and starts the connection. The inner
 * listener then uses the same referrerClient field, so that field must be set before the callback
 * arrives.
 */
package app.icon;

import android.content.Intent;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.bralerix.application.AppContextHolder;

import config.store.Logger;
import referrer.ReferrerTracker;

public class InstallReferrerTask implements StartupTask {
    private InstallReferrerClient referrerClient;

    class ReferrerStateListener implements InstallReferrerStateListener {
        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            // Only OK reads the referrer. Any other code goes straight to endConnection, and
            // failures while reading or handling the referrer are swallowed.
            switch (responseCode) {
                case InstallReferrerClient.InstallReferrerResponse.OK:
                    try {
                        String referrer = referrerClient.getInstallReferrer().getInstallReferrer();
                        ReferrerTracker tracker = new ReferrerTracker();
                        Intent intent = new Intent();
                        intent.setAction("com.android.vending.INSTALL_REFERRER");
                        intent.putExtra("referrer", referrer);
                        tracker.handleReferrer(AppContextHolder.getInstance().getContext(), intent);
                    } catch (Exception e) {
                    }
                    break;
            }
            // The connection is closed after every setup result, so the client serves a single
            // setup callback.
            referrerClient.endConnection();
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {

        }
    }


    private void fetchInstallReferrer() {
        try {
            referrerClient = InstallReferrerClient.newBuilder(AppContextHolder.getInstance().getContext()).build();
            referrerClient.startConnection(new ReferrerStateListener());
        } catch (SecurityException e) {
            // A SecurityException while building or connecting is logged, and no referrer is
            // fetched.
            Logger.logError("refer", e);
        }
    }

    @Override
    public void start() {
        fetchInstallReferrer();
    }

    @Override
    public void stop() {

    }
}
