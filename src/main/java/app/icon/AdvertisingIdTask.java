/*
 * A startup task that records UI state when started. When stopped, it reads the device advertising
 * ID through Google Play services and saves it both to preferences under pref_ga_id and to
 * AppConfig. It also exposes static accessors over AppConfig values, a fixed version name, an
 * Analytics reporting helper, and a feature check backed by WordFilter.
 */
package app.icon;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.bralerix.application.AppContextHolder;
import com.bralerix.ui.UiUtils;

import config.store.PrefUtils;
import app.manager.Analytics;
import tracking.WordFilter;
import appconfig.AppConfig;

public class AdvertisingIdTask implements StartupTask {
    @Override
    public void start() {
        AppConfig.uiState = UiUtils.getUiState();
    }

    @Override
    public void stop() {
        try {
            // The Play services advertising-ID lookup is a blocking call that throws on the main
            // thread. Every error is swallowed so stop never fails, and a null info or ID leaves
            // the stored values unchanged.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(
                    AppContextHolder.getInstance().getContext());
            if (info != null) {
                String adId = info.getId();
                if (adId != null) {
                    PrefUtils.putString("pref_ga_id", adId);
                    AppConfig.advertisingId = adId;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * When allowAllFeatures is off, the answer is whether WordFilter contains the lower-cased
     * name. A null feature or any exception yields false.
     */
    public boolean isFeatureAllowed(String feature) {
        if (AppConfig.allowAllFeatures) {
            return true;
        }
        try {
            return WordFilter.getInstance().contains(feature.toLowerCase());
        } catch (Exception ignored) {
            return false;
        }
    }

    public static String getPrimaryId() {
        return AppConfig.primaryId;
    }

    public static String getSecondaryId() {
        return AppConfig.secondaryId;
    }

    public static String getChannel() {
        return AppConfig.getChannel();
    }

    public static String getVersionName() {
        return "7.3.0.0";
    }

    public static void reportEvent(Context context, String loggingTagType) {
        Analytics.getInstance().report(context, loggingTagType);
    }
}
