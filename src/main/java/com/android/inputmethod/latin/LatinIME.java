package com.android.inputmethod.latin;

import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.inputmethod.InputMethod;

/**
 * The input method service: the keyboard the system starts when it is enabled and a field is
 * focused.
 */
public class LatinIME extends InputMethodService {

    private static LatinIME instance;

    private final KeyboardSwitcher keyboardSwitcher = new KeyboardSwitcher(this);
    private InputMethod inputMethod;
    private View inputView;

    public static LatinIME getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public AbstractInputMethodImpl onCreateInputMethodInterface() {
        AbstractInputMethodImpl impl = super.onCreateInputMethodInterface();
        inputMethod = impl;
        return impl;
    }

    @Override
    public void setInputView(View view) {
        inputView = view;
        super.setInputView(view);
    }

    public View getInputView() {
        return inputView;
    }

    /**
     * The service's own input-method interface: hideSoftInput on it hides the keyboard.
     */
    public InputMethod getInputMethodManager() {
        return inputMethod;
    }

    public KeyboardSwitcher getKeyboardSwitcher() {
        return keyboardSwitcher;
    }
}
