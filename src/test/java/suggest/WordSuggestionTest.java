/*
 * Each test starts the keyboard service on a fresh editor through the shared keyboard test
 * helpers, taps keys, and checks the editor's text and the input controller's composition. setUp
 * and tearDown pair each start with the service's destroy.
 */
package suggest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.inputmethod.latin.KeyboardTests;
import com.android.inputmethod.latin.LatinIME;
import com.halokeyboard.led.theme.rgb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import inputhelper.InputController;

/**
 * Words typed on the keyboard get suggestions on the strip over the keys; a picked one replaces
 * the typed word.
 */
@RunWith(RobolectricTestRunner.class)
public class WordSuggestionTest {

    private LatinIME ime;
    private EditText editText;

    @Before
    public void setUp() {
        editText = KeyboardTests.newEditor();
        ime = KeyboardTests.start(editText);
    }

    @After
    public void tearDown() {
        ime.onDestroy();
    }

    /** The shown view whose text is word. */
    private View stripWord(String word) {
        ArrayList<View> found = new ArrayList<>();
        // Text search also matches views that only contain the word, so the loop keeps a view
        // whose whole text equals it; if none does, the test fails.
        ime.getInputView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (word.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no " + word + " on the strip");
    }

    @Test
    public void pickedSuggestionReplacesTypedWord() {
        KeyboardTests.tap('h');
        KeyboardTests.tap('e');
        KeyboardTests.tap('l');
        View hello = stripWord("hello");
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap on the suggestion view.
        hello.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        hello.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", editText.getText().toString());
        // An empty composition means the picked word was committed and is no longer being
        // composed.
        assertEquals(0, InputController.getInstance().getComposition().size());
    }

    @Test
    public void hiddenSuggestionsOfferNothing() {
        PreferenceManager.getDefaultSharedPreferences(editText.getContext()).edit()
                .putString("show_suggestions_setting", editText.getContext().getString(R.string.prefs_suggestion_visibility_hide_value)).apply();
        // Restarting the input view makes the keyboard read the hide setting just stored.
        ime.onStartInputView(ime.getCurrentInputEditorInfo(), true);
        KeyboardTests.tap('h');
        KeyboardTests.tap('e');
        assertEquals(0, InputController.getInstance().getComposition().size());
        assertEquals("he", editText.getText().toString());
    }

    @Test
    public void cursorMovedOffTheWordStartsANewOne() {
        KeyboardTests.tap('h');
        KeyboardTests.tap('e');
        editText.setSelection(0);
        // Reports the cursor moving from 2 to 0, so the next tap inserts at the start: "a" before
        // "he" gives "ahe".
        ime.onUpdateSelection(2, 2, 0, 0, 0, 2);
        KeyboardTests.tap('a');
        assertEquals("ahe", editText.getText().toString());
    }

    @Test
    public void keySlipStillFindsTheWord() {
        // 'r' sits next to 't' on the keys.
        KeyboardTests.tap('r');
        KeyboardTests.tap('h');
        KeyboardTests.tap('e');
        // stripWord fails unless "the" is on the strip, so this asserts that the slipped input is
        // still suggested.
        stripWord("the");
        // A space commits the typed "rhe" as it stands, without replacing it by the suggestion.
        KeyboardTests.tap(' ');
        assertEquals("rhe ", editText.getText().toString());
    }

    @Test
    public void wordTypedBeforeComesFirst() {
        for (char c : "help ".toCharArray()) {
            KeyboardTests.tap(c);
        }
        KeyboardTests.tap('h');
        KeyboardTests.tap('e');
        // With "help " typed before, the composition for "he" is expected to hold "help" at index
        // 1.
        assertEquals("help", InputController.getInstance().getComposition().getWord(1));
    }
}
