package com.bralerix.inputmethod.keyboard.ui.view.function;

import static org.junit.Assert.assertEquals;
import com.android.inputmethod.latin.KeyboardTests;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.halokeyboard.led.theme.rgb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.lottie.EventLogger;
import app.manager.InputStats;
import panel.PanelType;
import ui.WindowTap;

/**
 * The toolbar over the keys: its entries open the app's theme page and the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class FunEntryViewTest {

    private EditText editText;
    private ViewGroup toolbar;
    private LatinIME ime;

    @Before
    public void setUp() {
        editText = KeyboardTests.newEditor();
        ime = KeyboardTests.start(editText);
        toolbar = findToolbar(EventLogger.getPanel(PanelType.BOARD_INPUT).rootView);
    }

    @After
    public void tearDown() {
        ime.onDestroy();
    }

    private static ViewGroup findToolbar(View view) {
        if (view instanceof FunEntryView) {
            return (ViewGroup) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewGroup found = findToolbar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void themeEntryOpensTheAppsThemePage() {
        toolbar.getChildAt(3).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("theme_shortcut", started.getStringExtra("key_source"));
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void copiedTextShowsInTheClipboardAndPastes() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "see you at noon"));
        // As the system tells the history, whose listener an earlier test's clipboard may hold.
        InputStats.getInstance().onPrimaryClipChanged();
        // The keyboard in its window, where the board lays its rows out.
        ime = KeyboardTests.startInWindow(editText);
        toolbar = findToolbar(EventLogger.getPanel(PanelType.BOARD_INPUT).rootView);
        WindowTap.tap(toolbar.getChildAt(2));
        RecyclerView list = EventLogger.getPanel(PanelType.BOARD_CLIPBOARD).rootView.findViewById(R.id.coverflow);
        WindowTap.tap(list.getChildAt(0).findViewById(R.id.tv1));
        assertEquals("see you at noon", editText.getText().toString());
    }
}
