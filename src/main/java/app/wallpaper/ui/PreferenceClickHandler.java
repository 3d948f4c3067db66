package app.wallpaper.ui;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Implemented by the activities that host the settings fragments: a preference click the fragment
 * leaves to its host.
 */
public interface PreferenceClickHandler {
    boolean handlePreferenceClick(PreferenceFragmentCompat fragment, Preference preference);
}
