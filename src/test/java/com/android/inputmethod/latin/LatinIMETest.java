package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bralerix.inputmethod.keyboard.KeyboardKey;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.halokeyboard.led.theme.rgb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.icon.KeyboardSettings;
import app.lottie.EventLogger;
import app.popup.LayoutMenuPopup;
import panel.PanelType;

/**
 * The keyboard typing into an EditText through its InputConnection.
 */
@RunWith(RobolectricTestRunner.class)
public class LatinIMETest {

    private LatinIME ime;
    private EditText editText;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        editText = new EditText(activity);
        activity.setContentView(editText);
        ime = Robolectric.setupService(LatinIME.class);
        ime.onCreateInputMethodInterface();
        EditorInfo info = new EditorInfo();
        ime.getInputMethodManager().startInput(editText.onCreateInputConnection(info), info);
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(info, false);
    }

    @After
    public void tearDown() {
        ime.onDestroy();
    }

    private void tap(int code) {
        KeyboardView view = EventLogger.getKeyboardView();
        for (KeyboardKey key : view.getKeyboard().keys) {
            if (key.getCode() == code) {
                long now = SystemClock.uptimeMillis();
                float x = key.x + key.width / 2f;
                float y = key.y + key.height / 2f;
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    @Test
    public void typedKeysAppearInTheEditor() {
        tap('h');
        tap('i');
        tap(' ');
        assertEquals("hi ", editText.getText().toString());
    }

    @Test
    public void deleteRemovesOneCharacter() {
        tap('a');
        tap('b');
        tap(-5);
        assertEquals("a", editText.getText().toString());
    }

    @Test
    public void shiftCapitalisesTheNextLetterOnly() {
        tap(-1);
        tap('o');
        tap('k');
        assertEquals("Ok", editText.getText().toString());
    }

    @Test
    public void layoutMenuSwitchesToOneHand() {
        LayoutMenuPopup popup = LayoutMenuPopup.create(EventLogger.getContext());
        popup.onClick(popup.getView().findViewById(R.id.one_hand));
        assertTrue(KeyboardSettings.isOneHandEnabled());
        assertNotNull(EventLogger.getPanel(PanelType.BOARD_INPUT).rootView.findViewById(R.id.one_hand_cancel));
    }
}
