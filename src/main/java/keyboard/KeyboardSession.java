package keyboard;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * The field the keyboard types into when it types into one of its own views (the search box).
 */
public class KeyboardSession {

    private static final KeyboardSession instance = new KeyboardSession();

    private EditorInfo editorInfo;
    private InputConnection inputConnection;

    public static KeyboardSession getInstance() {
        return instance;
    }

    /** The field's connection and editor info are made once, here. */
    public void setEditText(EditText editText) {
        EditorInfo info = new EditorInfo();
        inputConnection = editText.onCreateInputConnection(info);
        info.packageName = editText.getContext().getPackageName();
        editorInfo = info;
    }

    public void clearEditText() {
        editorInfo = null;
        inputConnection = null;
    }

    /**
     * A connection to the target field, or null without one.
     */
    public InputConnection getInputConnection() {
        return inputConnection;
    }

    /**
     * The target field's editor info, or null without one.
     */
    public EditorInfo getEditorInfo() {
        return editorInfo;
    }

    public String getPackageName() {
        EditorInfo info = getEditorInfo();
        return info == null ? null : info.packageName;
    }
}
