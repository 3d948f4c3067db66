package app.wallpaper.ui;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

public interface PreferenceClickHandler {
    /**
     * Implemented by the host activity; return true when the click is consumed.
     */
    boolean handlePreferenceClick(Fragment fragment, Preference preference);
}
