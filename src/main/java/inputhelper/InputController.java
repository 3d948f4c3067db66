package inputhelper;

import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.latin.InputAttributes;
import com.android.inputmethod.latin.LatinIME;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import java.util.ArrayList;
import java.util.List;

import app.lottie.EventLogger;
import candidate.Suggestion;
import connection.ImeConnection;

/**
 * Turns the keyboard's input events into edits of the focused editor: characters (upper case
 * while shifted), text, delete, enter and shift.
 */
public class InputController {

    private static final InputController instance = new InputController();

    private final List<InputOptionsListener> listeners = new ArrayList<>();
    private final List<Suggestion> suggestions = new ArrayList<>();
    private ImeConnection connection = new ImeConnection();

    public static InputController getInstance() {
        return instance;
    }

    public ImeConnection getConnection() {
        return connection;
    }

    /** A new editor took the focus. */
    public void refresh() {
        connection = new ImeConnection();
    }

    public InputAttributes getInputAttributes() {
        LatinIME ime = LatinIME.getInstance();
        return new InputAttributes(ime != null ? ime.getCurrentInputEditorInfo() : null,
                ime != null && ime.isFullscreenMode());
    }

    public void addListener(InputOptionsListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InputOptionsListener listener) {
        listeners.remove(listener);
    }

    public void onStartInputView(EditorInfo editorInfo) {
        for (InputOptionsListener listener : new ArrayList<>(listeners)) {
            listener.onStartInputView(editorInfo, editorInfo != null ? editorInfo.packageName : null);
        }
    }

    public void onFinishInputView() {
        for (InputOptionsListener listener : new ArrayList<>(listeners)) {
            listener.onFinishInputView();
        }
    }

    /** Ends the composing text, so what is committed next stands on its own. */
    public void resetInput() {
        InputConnection ic = connection.getInputConnection();
        if (ic != null) {
            ic.finishComposingText();
        }
    }

    public void addSuggestion(Suggestion suggestion) {
        suggestions.add(suggestion);
    }

    public void removeSuggestion(Suggestion suggestion) {
        suggestions.remove(suggestion);
    }

    /** The editor's text before the cursor; null without an editor. */
    public String getCurrentContent() {
        InputConnection ic = connection.getInputConnection();
        CharSequence text = ic != null ? ic.getTextBeforeCursor(1000, 0) : null;
        return text != null ? text.toString() : null;
    }

    public void commitText(String text) {
        InputConnection ic = connection.getInputConnection();
        if (ic != null) {
            ic.commitText(text, 1);
        }
    }

    public void handleEvent(InputEvent event) {
        InputConnection ic = connection.getInputConnection();
        if (ic == null) {
            return;
        }
        if (!TextUtils.isEmpty(event.text)) {
            ic.commitText(event.text, 1);
            return;
        }
        if (event.keyCode == Keyboard.KEYCODE_DELETE) {
            if (!TextUtils.isEmpty(ic.getSelectedText(0))) {
                ic.commitText("", 1);
            } else {
                ic.deleteSurroundingTextInCodePoints(1, 0);
            }
            return;
        }
        Keyboard keyboard = currentKeyboard();
        if (event.keyCode == Keyboard.KEYCODE_SHIFT) {
            if (keyboard != null) {
                setShifted(keyboard, !keyboard.isShifted());
            }
            return;
        }
        if (event.keyCode != 0 || event.codePoint <= 0) {
            return;
        }
        if (event.codePoint == '\n' && performEditorAction(ic)) {
            return;
        }
        String text = new String(Character.toChars(event.codePoint));
        if (keyboard != null && keyboard.isShifted()) {
            text = text.toUpperCase();
            setShifted(keyboard, false);
        }
        ic.commitText(text, 1);
    }

    /** Enter runs the editor's action (search, send, ...) when it has one. */
    private boolean performEditorAction(InputConnection ic) {
        LatinIME ime = LatinIME.getInstance();
        EditorInfo editorInfo = ime != null ? ime.getCurrentInputEditorInfo() : null;
        if (editorInfo == null || (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return false;
        }
        int action = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
        if (action == EditorInfo.IME_ACTION_NONE || action == EditorInfo.IME_ACTION_UNSPECIFIED) {
            return false;
        }
        return ic.performEditorAction(action);
    }

    private Keyboard currentKeyboard() {
        KeyboardView view = EventLogger.getKeyboardView();
        return view != null ? view.getKeyboard() : null;
    }

    private void setShifted(Keyboard keyboard, boolean shifted) {
        keyboard.setShifted(shifted);
        KeyboardView view = EventLogger.getKeyboardView();
        if (view != null) {
            view.invalidate();
        }
    }
}
