/*
 * Hosts the settings pages in one container made in code. SettingsFragment2 comes first, and
 * SettingsFragment is pushed on the back stack when the preference keyed "pref_advanced_settings"
 * is clicked. The public methods reach the KeyboardSettings service through ServiceLocator. They
 * pause it while a page is shown, reset it after changes, and resume it when a page closes. They
 * can also refresh the keyboard right away through KeyboardRefresher.
 */
package com.bralerix.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.bralerix.inputmethod.keyboard.KeyboardRefresher;
import com.halokeyboard.led.theme.rgb.R;

import app.icon.KeyboardSettings;
import app.wallpaper.ui.PreferenceClickHandler;
import app.wallpaper.ui.SettingsFragment;
import app.wallpaper.ui.SettingsFragment2;
import service.ServiceLocator;
import service.ServiceType;

/**
 * The keyboard settings: SettingsFragment2, and SettingsFragment for the advanced page. Changes
 * reach the KeyboardSettings service, which is paused while a settings page is open.
 */
public class SettingsActivity extends BaseActivity implements PreferenceClickHandler {

    private boolean refreshEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        // Only on first creation, because a recreated activity gets its fragment back from the
        // fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, SettingsFragment2.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // refreshEnabled stays false unless setRefreshEnabled(true) was called, so by default
        // closing triggers no refresh.
        if (refreshEnabled) {
            reloadKeyboard();
        }
    }

    @Override
    public boolean handlePreferenceClick(PreferenceFragmentCompat fragment, Preference preference) {
        // The constant is compared first, so a preference with no key gives false instead of
        // throwing.
        if ("pref_advanced_settings".equals(preference.getKey())) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, SettingsFragment.newInstance())
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        return false;
    }

    private KeyboardSettings settings() {
        // The service is looked up on each call rather than kept. The cast throws if the service
        // registered for SERVICE_SETTING is not a KeyboardSettings.
        return (KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING);
    }

    public void onSettingsPageShown() {
        settings().setPaused(true);
    }

    /** The service drops its cached values, so it reads the changed ones. */
    public void onSettingsChanged() {
        settings().reset();
    }

    public void onSettingsPageClosed() {
        settings().setPaused(false);
    }

    /**
     * Does the same reset as onSettingsChanged.
     */
    public void notifyKeyboardChanged() {
        settings().reset();
    }

    public void reloadKeyboard() {
        KeyboardRefresher.refresh();
    }

    /** When set, the keyboard is reloaded once more as the settings close. */
    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }
}
