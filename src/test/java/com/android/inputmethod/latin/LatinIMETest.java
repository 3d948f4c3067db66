package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.halokeyboard.led.theme.rgb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        editText = KeyboardTests.newEditor();
        ime = KeyboardTests.start(editText);
    }

    @After
    public void tearDown() {
        ime.onDestroy();
    }

    @Test
    public void typedKeysAppearInTheEditor() {
        KeyboardTests.tap('h');
        KeyboardTests.tap('i');
        KeyboardTests.tap(' ');
        assertEquals("hi ", editText.getText().toString());
    }

    @Test
    public void deleteRemovesOneCharacter() {
        KeyboardTests.tap('a');
        KeyboardTests.tap('b');
        KeyboardTests.tap(-5);
        assertEquals("a", editText.getText().toString());
    }

    @Test
    public void shiftCapitalisesTheNextLetterOnly() {
        KeyboardTests.tap(-1);
        KeyboardTests.tap('o');
        KeyboardTests.tap('k');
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
