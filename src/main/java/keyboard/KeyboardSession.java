package keyboard;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * The field the keyboard types into when it types into one of its own views (the search box).
 */
public class KeyboardSession {

    private static final KeyboardSession instance = new KeyboardSession();

    private EditText editText;

    public static KeyboardSession getInstance() {
        return instance;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void clearEditText() {
        editText = null;
    }

    /**
     * A connection to the target field, or null without one.
     */
    public InputConnection getInputConnection() {
        EditText target = editText;
        return target == null ? null : target.onCreateInputConnection(new EditorInfo());
    }

    /**
     * The target field's editor info, or null without one.
     */
    public EditorInfo getEditorInfo() {
        EditText target = editText;
        if (target == null) {
            return null;
        }
        EditorInfo info = new EditorInfo();
        target.onCreateInputConnection(info);
        info.packageName = target.getContext().getPackageName();
        return info;
    }

    public String getPackageName() {
        EditorInfo info = getEditorInfo();
        return info == null ? null : info.packageName;
    }
}
