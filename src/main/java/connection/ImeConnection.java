package connection;

import android.view.inputmethod.InputConnection;

import com.android.inputmethod.latin.InputAttributes;
import com.android.inputmethod.latin.LatinIME;

import inputhelper.InputEvent;
import keyboard.KeyboardSession;

/**
 * The keyboard's link to the focused editor. Key presses, releases and events are passed on to
 * it while it is enabled; a plain editor needs nothing from them but the committed text.
 */
public class ImeConnection {

    private InputConnection inputConnection;
    private boolean enabled = true;

    public ImeConnection() {
        reload();
    }

    /** Takes the editor that is focused now. */
    public void reload() {
        LatinIME ime = LatinIME.getInstance();
        inputConnection = ime != null ? ime.getCurrentInputConnection() : null;
    }

    /** The keyboard's own search box while it takes the keys, else the editor. */
    public InputConnection getInputConnection() {
        InputConnection own = KeyboardSession.getInstance().getInputConnection();
        return own != null ? own : inputConnection;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onPressKey(int code, boolean longPress, InputAttributes attributes) {
    }

    public void onReleaseKey(int code, boolean withSliding) {
    }

    public void onEvent(InputEvent event, Object extra, InputAttributes attributes) {
    }

    /** The editor is left: what was being composed stays as typed. */
    public void onFinishInput() {
        if (enabled && inputConnection != null) {
            inputConnection.finishComposingText();
        }
    }
}
