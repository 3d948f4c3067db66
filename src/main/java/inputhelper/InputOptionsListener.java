package inputhelper;

import android.view.inputmethod.EditorInfo;

import composition.Composition;

/**
 * Told of the keyboard's input session: editors started and left, composition, language and size
 * changes, and the options request.
 */
public interface InputOptionsListener {

    boolean onLanguageSwitch(int direction);

    boolean onLanguageSelected(String locale);

    void onCompositionChanged(Composition composition, boolean typedWordValid);

    void onComposingChanged(Composition composition);

    void onStartInput(EditorInfo editorInfo, String packageName);

    void onStartInputView(EditorInfo editorInfo, String packageName);

    void onFinishInputView();

    void onKeyboardText(String text);

    void onShowOptions();

    void onKeyboardSizeChanged(int width, int height);
}
