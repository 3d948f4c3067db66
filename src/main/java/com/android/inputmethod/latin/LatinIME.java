package com.android.inputmethod.latin;

import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;

import app.engine.EngineSelector;
import app.icon.KeyboardSettings;
import app.keyboard.view.KeyboardViewController;
import app.manager.InputStats;
import app.manager.SuggestionManager;
import event.IconEvent;
import inputhelper.InputController;
import service.ServiceLocator;
import service.ServiceType;

import org.greenrobot.eventbus.EventBus;

/**
 * The input method service: the keyboard the system starts when it is enabled and a field is
 * focused. Its view and panels are the KeyboardViewController's; typed keys go to the editor
 * through the InputController.
 */
public class LatinIME extends InputMethodService {

    private static LatinIME instance;

    private final KeyboardSwitcher keyboardSwitcher = new KeyboardSwitcher(this);
    private KeyboardViewController viewController;
    private InputMethod inputMethod;
    private View inputView;

    public static LatinIME getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The engine engine.json names for the language; type 2 starts as 1 until its library loads.
        EngineSelector.loadConfig(this);
        int engineType = EngineSelector.getDefaultEngineType(LatinSettings.getInstance().getLocale());
        if (engineType == 2) {
            EngineSelector.useKikaRnnEngine(this);
        } else if (engineType == 1) {
            EngineSelector.useKikaEngine(this);
        } else {
            EngineSelector.useGoogleEngine(this);
        }
        InputController.getInstance().reloadEngine();
        // Its clipboard listener records the texts copied from now on, before the first key press.
        InputStats.getInstance();
    }

    @Override
    public void onDestroy() {
        // First, as it finishes the input, which still needs the instance.
        super.onDestroy();
        if (viewController != null) {
            viewController.onDestroy();
        }
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public AbstractInputMethodImpl onCreateInputMethodInterface() {
        AbstractInputMethodImpl impl = super.onCreateInputMethodInterface();
        inputMethod = impl;
        return impl;
    }

    @Override
    public View onCreateInputView() {
        if (viewController != null) {
            viewController.onDestroy();
        }
        viewController = new KeyboardViewController();
        viewController.onCreateView(this);
        View root = viewController.getRootView();
        viewController.onViewCreated(root);
        return root;
    }

    @Override
    public void setInputView(View view) {
        inputView = view;
        super.setInputView(view);
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        InputController.getInstance().refresh();
        if (viewController != null) {
            viewController.onStartInput(attribute, restarting);
        }
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        // The settings read again for this field.
        ((KeyboardSettings) ServiceLocator.get(ServiceType.SERVICE_SETTING)).reset();
        InputController.getInstance().refresh();
        if (viewController != null) {
            viewController.onStartInputView(attribute, restarting);
        }
        InputController.getInstance().onStartInputView(attribute);
        SuggestionManager.INSTANCE.onStartInput(attribute, true);
        // The keyboard is shown (21) and hidden (22) for the pages that follow it.
        EventBus.getDefault().post(new IconEvent(21));
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        if (viewController != null) {
            viewController.onFinishInputView();
        }
        InputController.getInstance().onFinishInputView();
        EventBus.getDefault().post(new IconEvent(22));
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        if (viewController != null) {
            viewController.onCleanup();
        }
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        if (viewController != null) {
            viewController.onShow();
        }
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        if (viewController != null) {
            viewController.onHide();
        }
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        if (viewController != null) {
            viewController.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        }
        InputController.getInstance().onUpdateSelection(newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // The typed word may have stickers to offer.
        SuggestionManager.INSTANCE.onTextChanged(InputController.getInstance().getCurrentContent());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (viewController != null) {
            viewController.onConfigurationChanged(newConfig);
            // The pushed-back board starts as the field does (its digit panel, its capital).
            InputController.getInstance().onStartInputView(getCurrentInputEditorInfo());
        }
    }

    /** Back closes the open board, a layer at a time, before it hides the keyboard. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && viewController != null && viewController.isAnyContainerVisible()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public View getInputView() {
        return inputView;
    }

    public KeyboardViewController getViewController() {
        return viewController;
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
