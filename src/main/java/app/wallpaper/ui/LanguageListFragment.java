/*
 * Lists every registered keyboard layout as a clickable preference and hands each click to the
 * host activity through PreferenceClickHandler. The layout entries are appended in
 * onActivityCreated, below the entries loaded from an XML resource. The host is cast to the
 * handler interface on attach and released on detach.
 */
package app.wallpaper.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;


import language.KeyboardLayout;
import language.KeyboardLayoutRegistry;

public class LanguageListFragment extends PreferenceFragmentCompat {

    private PreferenceClickHandler listener;

    /**
     * Set once the layouts are appended, so a later onActivityCreated on the same instance does
     * not add them a second time.
     */
    private boolean languagesAdded;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(com.halokeyboard.led.theme.rgb.R.xml.prefs_auto_correct_settings);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PreferenceClickHandler; otherwise this cast throws
        // ClassCastException.
        listener = (PreferenceClickHandler) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setBackgroundResource(com.halokeyboard.led.theme.rgb.R.color.white);
        setDividerHeight(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        KeyboardLayoutRegistry keyboardLayout = KeyboardLayoutRegistry.getInstance();
        // Nothing is added when the registry or its layout list is missing, and languagesAdded
        // stays false so a later call can try again.
        if (languagesAdded || keyboardLayout == null || keyboardLayout.getLayouts() == null) {
            return;
        }

        for (KeyboardLayout keyboard : keyboardLayout.getLayouts()) {
            Preference preference = new Preference(getContext());

            // Every layout preference gets this same key, so only the title, which is the layout
            // name, tells them apart.
            preference.setKey("pref_language_settings");
            String name = keyboard.getName();
            preference.setTitle(name);
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    return listener.handlePreferenceClick(LanguageListFragment.this, preference);
                }
            });

            getPreferenceScreen().addPreference(preference);
        }
        languagesAdded = true;
    }

    public static LanguageListFragment newInstance() {
        return new LanguageListFragment();
    }
}
