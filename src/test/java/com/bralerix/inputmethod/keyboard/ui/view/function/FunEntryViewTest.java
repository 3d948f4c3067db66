/*
 * Drives the keyboard's function toolbar through a running LatinIME and checks where its entries
 * lead. Each test starts an editor and an input method, finds the FunEntryView in the input
 * board's panel, and clicks or taps one of its children by index: child 3 opens the theme page and
 * child 2 opens the clipboard board. The clipboard tests fill InputStats, the clipboard history,
 * before they start the keyboard in a window. They then act on the board's coverflow rows through
 * WindowTap and raw touch events, and check the editor text, the started intents and the history's
 * items.
 */
package com.bralerix.inputmethod.keyboard.ui.view.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import com.android.inputmethod.latin.KeyboardTests;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import app.lottie.EventLogger;
import app.manager.InputStats;
import panel.PanelType;
import ui.WindowTap;

/**
 * The toolbar over the keys: its entries open the app's theme page and the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class FunEntryViewTest {

    /**
     * The editor the keyboard types into; the paste test reads its text back.
     */
    private EditText editText;
    private ViewGroup toolbar;
    /**
     * The input method started last; tearDown destroys whichever instance this holds when the test
     * ends.
     */
    private LatinIME ime;

    @Before
    public void setUp() {
        editText = KeyboardTests.newEditor();
        ime = KeyboardTests.start(editText);
        // The toolbar is found by its type in the input board panel's root view; the clipboard
        // tests search again after their own start.
        toolbar = KeyboardTests.find(EventLogger.getPanel(PanelType.BOARD_INPUT).rootView, FunEntryView.class);
    }

    @After
    public void tearDown() {
        ime.onDestroy();
    }

    @Test
    public void themeEntryOpensTheAppsThemePage() {
        // Index 3 is the theme entry; performClick runs its listener directly, with no touch
        // dispatch.
        toolbar.getChildAt(3).performClick();
        // The shadow application records every activity started from the app, so the next one must
        // be the navigation page with its source extra.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("theme_shortcut", started.getStringExtra("key_source"));
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void copiedTextShowsInTheClipboardAndPastes() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // This puts the text on the system clipboard; the history learns of it only through the
        // call below.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "see you at noon"));
        // As the system tells the history, whose listener an earlier test's clipboard may hold.
        InputStats.getInstance().onPrimaryClipChanged();
        // The keyboard in its window, where the board lays its rows out.
        ime = KeyboardTests.startInWindow(editText);
        // The field still holds the toolbar from setUp, so it is looked up again in the windowed
        // keyboard's panel.
        toolbar = KeyboardTests.find(EventLogger.getPanel(PanelType.BOARD_INPUT).rootView, FunEntryView.class);
        // Index 2 opens the clipboard board, whose list is then read from that board's own panel.
        WindowTap.tap(toolbar.getChildAt(2));
        RecyclerView list = EventLogger.getPanel(PanelType.BOARD_CLIPBOARD).rootView.findViewById(R.id.coverflow);
        // The first row must show this copy, because afterwards the empty editor holds exactly
        // that text.
        WindowTap.tap(list.getChildAt(0).findViewById(R.id.tv1));
        assertEquals("see you at noon", editText.getText().toString());
    }

    /** The clipboard board opened from the toolbar, in the keyboard's window, over these copied texts. */
    private RecyclerView openClipboard(String... texts) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Clearing first makes the history hold only the given texts. With no texts it stays
        // empty, which the empty-state test needs.
        InputStats.getInstance().clear();
        for (String text : texts) {
            clipboard.setPrimaryClip(ClipData.newPlainText("", text));
            // Each copy is announced right after it is set, so the history sees every text as its
            // own change, repeats included.
            InputStats.getInstance().onPrimaryClipChanged();
        }
        // This reassigns the field, so tearDown destroys this windowed keyboard.
        ime = KeyboardTests.startInWindow(editText);
        toolbar = KeyboardTests.find(EventLogger.getPanel(PanelType.BOARD_INPUT).rootView, FunEntryView.class);
        WindowTap.tap(toolbar.getChildAt(2));
        return EventLogger.getPanel(PanelType.BOARD_CLIPBOARD).rootView.findViewById(R.id.coverflow);
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void oldestTextCopiedAgainIntoAFullHistoryOutlivesTheNextCopy() {
        // A full history (30 texts), the oldest copied again, then one new text.
        String[] texts = new String[32];
        for (int i = 0; i < 30; i++) {
            texts[i] = "copy " + i;
        }
        // Index 30 repeats index 0, so "copy 0" arrives again into a history already holding 30
        // texts; "last" at index 31 is the copy that follows.
        texts[30] = "copy 0";
        texts[31] = "last";
        RecyclerView list = openClipboard(texts);
        // The texts shown while the list scrolls through its rows.
        Set<String> shown = new TreeSet<>();
        // Only rows attached as children can be read, so each adapter position is scrolled to in
        // turn and the looper idled so the list lays them out. The TreeSet drops the repeats that
        // overlapping views yield.
        for (int at = 0; at < list.getAdapter().getItemCount(); at++) {
            list.scrollToPosition(at);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tv1)).getText().toString());
            }
        }
        // The message prints the whole sorted set, so a failure shows which texts survived.
        assertTrue("The re-copied text is gone: " + shown, shown.contains("copy 0"));
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void clipboardRowOpenedByAFlickOrASlideTakesPinShareAndDelete() {
        RecyclerView list = openClipboard("flicked", "slid");
        // The same three actions run for each row: true flicks "flicked" open, false slides "slid"
        // open.
        for (boolean flick : new boolean[]{true, false}) {
            String text = flick ? "flicked" : "slid";
            // Each action swipes its row open again before it taps a button in it.
            WindowTap.tap(swipeOpen(list, text, flick).findViewById(R.id.button_share));
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue("Share took no tap", chooser != null);
            // The chooser wraps the real share intent in EXTRA_INTENT, and that intent must carry
            // the row's text.
            assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
            WindowTap.tap(swipeOpen(list, text, flick).findViewById(R.id.button_top));
            // After the pin tap, the history must hold this text marked as top.
            assertTrue(InputStats.getInstance().getItems().stream().anyMatch(item -> item.isTop() && item.getContent().equals(text)));
            WindowTap.tap(swipeOpen(list, text, flick).findViewById(R.id.button_remove));
            // After the delete tap, no history item, pinned or not, may hold the text.
            assertTrue(InputStats.getInstance().getItems().stream().noneMatch(item -> item.getContent().equals(text)));
        }
    }

    /**
     * Slides the row with this text open through the window, by a quick flick or a slow slide,
     * drawing a frame after each move as the screen does (the rows slide as the list draws); its row.
     */
    private static View swipeOpen(RecyclerView list, String text, boolean flick) {
        // If several rows show the text, the last one wins. A text on no attached row leaves this
        // null, and the lookup below fails.
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv1)).getText().toString().equals(text)) {
                row = list.getChildAt(i);
            }
        }
        View textView = row.findViewById(R.id.tv1);
        int[] at = new int[2];
        textView.getLocationInWindow(at);
        // Starting at 90% of the width leaves room for ten leftward moves of 6% each, 60% in all;
        // on a 500 px view, x goes from 450 down to 150.
        float x = at[0] + textView.getWidth() * 0.9f;
        float y = at[1] + textView.getHeight() / 2f;
        float stride = textView.getWidth() * 0.06f;
        View root = list.getRootView();
        // An offscreen canvas the size of the root view; each draw into it runs the draw pass that
        // the sliding rows advance in.
        Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // The flick crosses 60% of the row in 30 ms; the slide the same in 2 s, and it stops before it lets go.
        long step = flick ? 3 : 200;
        // All events share this down time, and each move's event time adds i * step. The list
        // therefore sees 6% of the width per 3 ms, or per 200 ms.
        long start = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // The clock advances before each move, which keeps the event times and the looper's
            // time in step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            root.dispatchTouchEvent(MotionEvent.obtain(start, start + i * step, MotionEvent.ACTION_MOVE, x - stride * i, y, 0));
            root.draw(screen);
        }
        // The slow slide rests for 500 ms at its end; the flick lets go at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(flick ? 0 : 500));
        // The up event is stamped with the current clock, which after the rest lies past the last
        // move's time.
        root.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - stride * 10, y, 0));
        // Thirty 16 ms frames, 480 ms in all, let any settling motion finish before the row is
        // returned.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(screen);
        }
        return row;
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void emptyClipboardSaysSo() {
        RecyclerView list = openClipboard();
        // The empty notice is a sibling of the list, so it is found through the list's parent.
        TextView empty = ((View) list.getParent()).findViewById(R.id.tv_clipboard_empty);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        empty.getLocationInWindow(at);
        // The notice must be shown and laid out with a height, and its bottom edge must lie within
        // the root view, not below the window.
        assertTrue(empty.isShown() && empty.getHeight() > 0 && at[1] + empty.getHeight() <= empty.getRootView().getHeight());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.clipboard_empty), empty.getText().toString());
    }
}
