/*
 * Checks that the settings screen is wired to the keyboard. Toggling the auto_cap checkbox
 * preference in SettingsFragment2 must change the KeyboardSettings object that ServiceLocator
 * hands out. Clicking the pref_user_dictionary entry must start the system user-dictionary
 * settings action. Both tests take the settings page as the first fragment in the activity's
 * fragment manager.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.icon.KeyboardSettings;
import app.wallpaper.ui.SettingsFragment2;
import service.ServiceLocator;
import service.ServiceType;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void turningAutoCapOffReachesTheKeyboardSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        KeyboardSettings settings = (KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        // Auto-cap starts on, so a single click turning it off shows that the click reached the
        // shared settings object.
        assertTrue(settings.isAutoCap());

        SettingsFragment2 page = (SettingsFragment2) activity.getSupportFragmentManager().getFragments().get(0);
        CheckBoxPreference autoCap = page.findPreference("auto_cap");
        autoCap.performClick();
        // Idling lets any change the click posted to the main looper reach the settings before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(settings.isAutoCap());
    }

    @Test
    public void personalDictionaryEntryOpensTheUserDictionary() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment2 page = (SettingsFragment2) activity.getSupportFragmentManager().getFragments().get(0);
        Preference dictionary = page.findPreference("pref_user_dictionary");
        dictionary.performClick();

        // Only the action is compared, so the started intent needs no component.
        assertEquals("android.settings.USER_DICTIONARY_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
