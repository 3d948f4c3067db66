/*
 * Builds its screen in code: a vertical layout with a list of every keyboard layout on top and a
 * fragment container filling the rest. The list's adapter gets the registry's layouts and its
 * enabled layouts, then runs its filter with an empty query. The container first holds
 * LanguageListFragment. As the PreferenceClickHandler, the activity turns a click on a preference
 * whose title matches a layout's name into a LanguageSettingsFragment for that layout's key, and
 * pushes it on the back stack.
 */
package com.bralerix.ui;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;

import java.util.ArrayList;

import app.home.LanguageSearchAdapter;
import app.wallpaper.ui.LanguageListFragment;
import app.wallpaper.ui.LanguageSettingsFragment;
import app.wallpaper.ui.PreferenceClickHandler;
import language.KeyboardLayout;
import language.KeyboardLayoutRegistry;

/**
 * The keyboard languages: every language with a box that enables it, and below them one entry per
 * language that opens its auto-correction and prediction settings.
 */
public class LanguageChooserActivity extends BaseActivity implements PreferenceClickHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyboardLayoutRegistry registry = KeyboardLayoutRegistry.getInstance();
        RecyclerView languages = new RecyclerView(this);
        languages.setLayoutManager(new LinearLayoutManager(this));
        LanguageSearchAdapter adapter = new LanguageSearchAdapter();
        adapter.setData(registry.getLayouts(), new ArrayList<>(), registry.getEnabledLayouts());
        languages.setAdapter(adapter);
        // The filter runs only after setData, because setData supplies the data that is filtered.
        adapter.getFilter().filter("");

        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The list takes only the height its rows need, while height 0 with weight 1 gives the
        // container all of the remaining height.
        root.addView(languages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // Only on a fresh start, because after recreation the fragment manager restores the
        // fragment in the container and a second replace would rebuild it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, LanguageListFragment.newInstance())
                    .commit();
        }
    }

    /**
     * A language entry (told apart by its title) opens that language's settings.
     */
    @Override
    public boolean handlePreferenceClick(PreferenceFragmentCompat fragment, Preference preference) {
        // Titles are compared with contentEquals because a Preference title is a CharSequence. The
        // first layout whose name matches wins, so two layouts with the same name both open the
        // first one.
        for (KeyboardLayout layout : KeyboardLayoutRegistry.getInstance().getLayouts()) {
            if (layout.getName().contentEquals(preference.getTitle())) {
                LanguageSettingsFragment settings = LanguageSettingsFragment.newInstance();
                // The settings fragment gets the layout's key as its prefix before it is
                // committed.
                settings.setKeyPrefix(layout.getKey());
                // addToBackStack lets Back return from the language's settings to the language
                // list.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, settings)
                        .addToBackStack(null)
                        .commit();
                return true;
            }
        }
        // No layout name matched, so the click is reported as unhandled.
        return false;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.language_selection_title);
    }
}
