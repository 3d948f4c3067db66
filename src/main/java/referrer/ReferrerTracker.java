/*
 * Saves the referrer extra of an intent in preferences and logs it as an analytics event.
 */
package referrer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.manager.Analytics;
import config.store.PrefUtils;

/**
 * Keeps the install referrer the Play Store hands over and reports it once.
 */
public class ReferrerTracker {

    public void handleReferrer(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        // Once any referrer is stored, later intents are ignored even with a different value, so
        // the event is logged at most once while preferences last.
        if (TextUtils.isEmpty(referrer) || PrefUtils.contains("install_referrer")) {
            return;
        }
        PrefUtils.putString("install_referrer", referrer);
        Bundle params = new Bundle();
        params.putString("referrer", referrer);
        Analytics.getInstance().logEventFiltered("install_referrer", params, 2);
    }
}
