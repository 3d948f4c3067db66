/*
 * Configures Firebase Remote Config when started. Release builds use a 24-hour minimum fetch
 * interval (86400 s) and other builds use 0. Defaults come from an XML resource, then a fetch is
 * issued and its outcome is reported to Analytics.
 */
package app.icon;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.halokeyboard.led.theme.rgb.R;

import app.manager.Analytics;
import app.styleable.AppFlags;

public class RemoteConfigTask implements StartupTask {
    private final long minFetchInterval = 0;
    private final long fetchInterval = 24 * 60 * 60;

    /**
     * Settings and defaults are set asynchronously and not awaited before fetching, and any
     * exception during setup is swallowed.
     */
    private void applyConfig() {
        try {
            long minFetchInterval = AppFlags.isRelease ?
                    fetchInterval : this.minFetchInterval;
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings
                    .Builder()
                    .setMinimumFetchIntervalInSeconds(minFetchInterval)
                    .build();
            FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings);
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
            fetchRemoteConfig();
        } catch (Exception ignored) {
        }
    }

    private void fetchRemoteConfig() {
        FirebaseRemoteConfig.getInstance().fetch().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // activate() is not awaited, so the success event may be reported before
                // activation completes.
                FirebaseRemoteConfig.getInstance().activate();
                Analytics.getInstance().reportEvent("remote_config_success", 2);
            } else {
                Analytics.getInstance().reportEvent("remote_config_failed", 2);
            }
        });
    }

    @Override
    public void start() {
        applyConfig();
    }

    @Override
    public void stop() {

    }
}
