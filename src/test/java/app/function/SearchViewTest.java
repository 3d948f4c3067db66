package app.function;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.KeyboardTests;
import com.android.inputmethod.latin.LatinIME;
import com.halokeyboard.led.theme.rgb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.lottie.EventLogger;
import board.BoardInputController;
import panel.PanelType;
import ui.WindowTap;

/**
 * The toolbar's search entry shows the search strip; the keys type into its box and enter
 * searches the web for it and keeps it in the history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchViewTest {

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void searchEntryShowsTheStripAndEnterSearchesTheTypedWord() {
        EditText editText = KeyboardTests.newEditor();
        LatinIME ime = KeyboardTests.startInWindow(editText);
        BoardInputController board = (BoardInputController) EventLogger.getPanel(PanelType.BOARD_INPUT);
        View keys = EventLogger.getKeyboardView();
        shadowOf(Looper.getMainLooper()).idle();
        String keysPlace = placeOf(keys);
        WindowTap.tap(board.getFunEntryView().getChildAt(1).findViewById(R.id.entry_image_button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View strip = board.rootView.findViewById(R.id.search_edit_text);
        assertEquals(true, strip.isShown());
        // The panel stands over the board at the board's place and height; the keys stay where they were.
        View panel = strip;
        while (!(panel instanceof SearchView)) {
            panel = (View) panel.getParent();
        }
        assertEquals(placeOf(board.rootView), placeOf(panel));
        assertEquals(keysPlace, placeOf(keys));

        KeyboardTests.tap('c');
        KeyboardTests.tap('a');
        KeyboardTests.tap('t');
        KeyboardTests.tap('\n');

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, started.getAction());
        assertEquals("cat", started.getStringExtra(SearchManager.QUERY));
        RecyclerView history = board.rootView.findViewById(R.id.history_rv);
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals(false, strip.isShown());
        assertEquals("", editText.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(keysPlace, placeOf(keys));

        // Opened again, the panel lists the word under its box, in the keyboard's window; a tap searches it again.
        board.getFunEntryView().getChildAt(1).findViewById(R.id.entry_image_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        WindowTap.tap(history.getChildAt(0).findViewById(R.id.history_content));
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cat", started.getStringExtra(SearchManager.QUERY));
        ime.onDestroy();
    }

    /** Where the view lies in its window: its top and height. */
    private static String placeOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return "top " + at[1] + ", " + view.getHeight() + " px high";
    }

    @Test
    public void searchStripClosesWhenItsFieldIsLeft() {
        LatinIME ime = KeyboardTests.startInWindow(KeyboardTests.newEditor());
        BoardInputController board = (BoardInputController) EventLogger.getPanel(PanelType.BOARD_INPUT);
        board.getFunEntryView().getChildAt(1).findViewById(R.id.entry_image_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ime.onFinishInputView(true);

        EditText next = KeyboardTests.newEditor();
        EditorInfo info = new EditorInfo();
        ime.getInputMethodManager().startInput(next.onCreateInputConnection(info), info);
        ime.onStartInputView(info, false);
        KeyboardTests.tap('a');
        assertEquals("a", next.getText().toString());
        ime.onDestroy();
    }
}
