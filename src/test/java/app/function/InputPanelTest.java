/*
 * Drives the keyboard service over a Robolectric editor. start sets the field's input type, opens
 * the IME over it and keeps the IME in a field so tearDown can destroy it after each test. tap
 * sends a down and an up touch to a key view and drains the main looper, so the typed text has
 * reached the editor before the assertion reads it.
 */
package app.function;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.inputmethod.latin.KeyboardTests;
import com.android.inputmethod.latin.LatinIME;
import com.halokeyboard.led.theme.rgb.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Over the keys an e-mail field gets the e-mail domain panel and a number field the digit panel;
 * a tapped key is typed.
 */
@RunWith(RobolectricTestRunner.class)
public class InputPanelTest {

    private LatinIME ime;

    @After
    public void tearDown() {
        ime.onDestroy();
    }

    private EditText start(int inputType) {
        EditText editText = KeyboardTests.newEditor();
        // The type is set before KeyboardTests.start, so the keyboard sees it when it opens over
        // the field.
        editText.setInputType(inputType);
        ime = KeyboardTests.start(editText);
        return editText;
    }

    private void tap(int id) {
        View key = ime.getInputView().findViewById(id);
        long now = SystemClock.uptimeMillis();
        // Both events share one timestamp and the point (1, 1) in the key's own coordinates, so
        // the tap lands just inside the key's top-left corner with no press duration.
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emailFieldTypesTappedDomain() {
        // The text class with the e-mail variation brings up the domain keys; the expected text is
        // the whole domain with its at sign, not a single character.
        EditText editText = start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        tap(R.id.email_gmail);
        assertEquals("@gmail.com", editText.getText().toString());
    }

    @Test
    public void numberFieldTypesTappedDigit() {
        // TYPE_CLASS_PHONE serves as the number field here, and its digit panel has a key for each
        // digit.
        EditText editText = start(InputType.TYPE_CLASS_PHONE);
        tap(R.id.text_7);
        assertEquals("7", editText.getText().toString());
    }
}
