/*
 * Exercises the toolbar search strip of a keyboard shown in a real window, driving it through the
 * search entry button, key taps and the history list. The first test runs three searches in a row.
 * Each time it checks that the keys keep the same top and height, that the typed word goes into
 * the search box and not the app's editor, and that enter fires a web search intent and hides the
 * box; it then reopens the strip and taps a history row. The second test leaves the field with the
 * strip open and checks that the next field receives typed keys.
 */
package app.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
    public void searchesAreTypedWithTheKeysWhileTheHistoryIsListedAndAListedWordIsSearchedAgain() {
        EditText editText = KeyboardTests.newEditor();
        LatinIME ime = KeyboardTests.startInWindow(editText);
        BoardInputController board = (BoardInputController) EventLogger.getPanel(PanelType.BOARD_INPUT);
        View keys = EventLogger.getKeyboardView();
        shadowOf(Looper.getMainLooper()).idle();
        // The keys' place is captured once, before any search, as the baseline that every later
        // check compares against.
        String keysPlace = placeOf(keys);
        // Declared outside the loop so the final item count and the reopened list can use the last
        // lookup.
        RecyclerView history = null;
        // each search typed with the keys in the window, the second and third while the earlier ones are listed
        for (String word : new String[]{"cat", "dog", "query"}) {
            // Child 1 of the toolbar entry row is the search entry; the 200 ms idle lets
            // main-looper work delayed up to that long run.
            WindowTap.tap(board.getFunEntryView().getChildAt(1).findViewById(R.id.entry_image_button));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            EditText box = board.rootView.findViewById(R.id.search_edit_text);
            assertEquals(true, box.isShown());
            // the box takes the toolbar's place and the history lies between it and the keys, which stay put
            history = board.rootView.findViewById(R.id.history_rv);
            assertEquals(keysPlace, placeOf(keys));
            // The first search has no history yet, so the list is only checked from the second
            // word on. From then it must be shown and non-empty, and its bottom must not pass the
            // keys' top.
            if (!word.equals("cat")) {
                assertTrue(history.isShown() && history.getChildCount() > 0 && topOf(history) + history.getHeight() <= topOf(keys));
            }
            for (char key : word.toCharArray()) {
                KeyboardTests.tapInWindow(key);
            }
            assertEquals(word, box.getText().toString());
            // A newline tap acts as the enter key, which starts the search and closes the box.
            KeyboardTests.tapInWindow('\n');
            // getNextStartedActivity removes the intent it returns, so each pass reads the intent
            // its own search started.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_WEB_SEARCH, started.getAction());
            assertEquals(word, started.getStringExtra(SearchManager.QUERY));
            assertEquals(false, box.isShown());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(keysPlace, placeOf(keys));
        }
        assertEquals("", editText.getText().toString());
        // Three distinct words give three history entries.
        assertEquals(3, history.getAdapter().getItemCount());

        // opened again, a listed word tapped is searched again
        WindowTap.tap(board.getFunEntryView().getChildAt(1).findViewById(R.id.entry_image_button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Row 1 is the middle of three rows, and after searching cat, dog and query the middle
        // entry is dog whichever end holds the newest.
        WindowTap.tap(history.getChildAt(1).findViewById(R.id.history_content));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("dog", started.getStringExtra(SearchManager.QUERY));
        ime.onDestroy();
    }

    private static int topOf(View view) {
        int[] at = new int[2];
        // getLocationInWindow fills x then y, so index 1 is the top.
        view.getLocationInWindow(at);
        return at[1];
    }

    /** Where the view lies in its window: its top and height. */
    private static String placeOf(View view) {
        return "top " + topOf(view) + ", " + view.getHeight() + " px high";
    }

    @Test
    public void searchStripClosesWhenItsFieldIsLeft() {
        LatinIME ime = KeyboardTests.startInWindow(KeyboardTests.newEditor());
        BoardInputController board = (BoardInputController) EventLogger.getPanel(PanelType.BOARD_INPUT);
        // The strip is opened by a direct click, and onFinishInputView then ends the current field
        // while the strip is still open.
        board.getFunEntryView().getChildAt(1).findViewById(R.id.entry_image_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ime.onFinishInputView(true);

        EditText next = KeyboardTests.newEditor();
        EditorInfo info = new EditorInfo();
        // A new editor's connection is started through the input method manager and the input view
        // restarted on it, as when moving to another field. The typed a must then reach that
        // field.
        ime.getInputMethodManager().startInput(next.onCreateInputConnection(info), info);
        ime.onStartInputView(info, false);
        KeyboardTests.tap('a');
        assertEquals("a", next.getText().toString());
        ime.onDestroy();
    }
}
