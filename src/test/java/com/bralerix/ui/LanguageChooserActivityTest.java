/*
 * Exercises the language chooser: enabling a language with its checkbox, opening a language's
 * settings from its row, and coming back to the list. Each test builds the activity, finds the
 * list RecyclerView, and polls up to 200 times with 10 ms sleeps and main-looper idles until rows
 * appear, because the rows are published from a background thread. Results are read from
 * KeyboardLayoutRegistry, from PrefUtils, and from whichever fragment fragment_container holds.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;

import app.wallpaper.ui.LanguageListFragment;
import app.wallpaper.ui.LanguageSettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import config.store.PrefUtils;
import language.KeyboardLayoutRegistry;
import ui.WindowTap;

@RunWith(RobolectricTestRunner.class)
public class LanguageChooserActivityTest {

    @Test
    public void checkingALanguageEnablesIt() throws Exception {
        LanguageChooserActivity activity = Robolectric.buildActivity(LanguageChooserActivity.class).setup().get();
        // The list is taken as the first child of fragment_container's parent, so this depends on
        // the layout putting the list first in that group.
        RecyclerView languages = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.fragment_container).getParent()).getChildAt(0);
        // The language filter publishes its rows from a background thread.
        for (int i = 0; i < 200 && languages.getChildCount() == 0; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            languages.measure(0, 0);
            languages.layout(0, 0, 1000, 2000);
        }
        // Only rows that are currently child views are searched; if English (UK) is not among
        // them, nothing gets checked and the assertions below fail.
        for (int i = 0; i < languages.getChildCount(); i++) {
            TextView name = languages.getChildAt(i).findViewById(R.id.tv_name);
            if ("English (UK)".contentEquals(name.getText())) {
                ((CheckBox) languages.getChildAt(i).findViewById(R.id.cb_lang)).setChecked(true);
            }
        }
        assertTrue(KeyboardLayoutRegistry.getInstance().getEnabledLayouts()
                .contains(KeyboardLayoutRegistry.getInstance().findLayout("en_GB")));
        // The preference keeps enabled layout codes joined by commas in the order they were
        // enabled, so en_GB follows en_US, which is expected to be on already.
        assertEquals("en_US,en_GB", PrefUtils.getString("pref_enabled_layouts", ""));
    }

    @Test
    public void eachLanguagesSettingsRowIsInTheWindowAndOpensItsSettings() throws Exception {
        LanguageChooserActivity activity = Robolectric.buildActivity(LanguageChooserActivity.class).setup().get();
        RecyclerView languages = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.fragment_container).getParent()).getChildAt(0);
        int count = KeyboardLayoutRegistry.getInstance().getLayouts().size();
        // Waits until every layout in the registry has a child row, this time without forcing a
        // layout pass.
        for (int i = 0; i < 200 && languages.getChildCount() < count; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView rows = ((LanguageListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).getListView();
        // Each layout must be a child view at the same moment, not merely counted by the adapter.
        assertEquals(count, rows.getChildCount());

        WindowTap.tap(rows.getChildAt(count - 1)); // the last language's settings row
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof LanguageSettingsFragment);
    }

    @Test
    public void comingBackFromALanguagesSettingsListsEachLanguageOnce() throws Exception {
        LanguageChooserActivity activity = Robolectric.buildActivity(LanguageChooserActivity.class).setup().get();
        int count = KeyboardLayoutRegistry.getInstance().getLayouts().size();
        RecyclerView rows = ((LanguageListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).getListView();
        for (int i = 0; i < 200 && rows.getChildCount() < count; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        WindowTap.tap(rows.getChildAt(0)); // the first language's settings
        // After opening the first language's settings, back must return to the language list.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The list is looked up again, so the check reads the list fragment that is in the
        // container now rather than the one from before.
        rows = ((LanguageListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).getListView();
        // The adapter's item count is compared, so a list that added its rows a second time on
        // return would show more than count items.
        assertEquals("languages listed", count, rows.getAdapter().getItemCount());
    }
}
