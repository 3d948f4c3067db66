/*
 * Turns keyboard touches, bus messages and committed text into InputEvents for the input
 * controller and the IME connection. Key input goes from sendKey or onInputEvent to onCodeInput2.
 * There Korean composing may consume the code first; otherwise touch coordinates are mapped
 * through the key detector, codes are rewritten and the event goes to dispatchEvent. Press and
 * release notify the connection and drive key feedback and the LED effect. bindModel must run
 * before any input, because it sets the keyboard view and controller and registers the EventBus
 * subscriber that unbind removes.
 */
package app.ime;

import android.text.TextUtils;

import com.bralerix.inputmethod.keyboard.KeyDetector;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.KeyboardActionListener;
import com.bralerix.inputmethod.keyboard.KeyboardKey;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import app.lottie.EventLogger;

import led.effects.LedKeyEffect;

import inputhelper.InputController;
import inputhelper.InputEvent;

import connection.ImeConnection;

import config.store.Logger;

import app.manager.InputStats;

import composer.SuggestionManager;

import candidate.Suggestion;

import event.IconEvent;

import base.BaseFunHolder;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputActionPresenter extends BaseFunHolder implements KeyboardActionListener {
    private KeyboardView keyboardView;
    private InputController inputManager;
    /**
     * Optional LED effect updated on each press; it stays null until setSuggestionView is called,
     * and while null, presses skip it.
     */
    private LedKeyEffect suggestionView;

    // -1 stays only while the alphabet keyboard is shown, otherwise it becomes -3
    private int resolveKeyCode(final int systemCode) {
        int keyCode = systemCode;
        if (keyCode == -1) {
            Keyboard keyboard = keyboardView.getKeyboard();
            if (keyboard == null || !keyboard.id.isAlphabetKeyboard()) {
                keyCode = -3;
            }
        }
        return keyCode;
    }

    private boolean handleKoreanInput(int primaryCode, int x, int y) {

        // Returns true when Korean composing consumed the code and it must not be dispatched
        // further; the codes listed here are never consumed.
        if (primaryCode == -6 || primaryCode == -21 || primaryCode == -22 || primaryCode == -23 || primaryCode == -24 || primaryCode == -8 || primaryCode == -9) {
            return false;
        }
        int type = Character.getType(primaryCode);
        boolean isSymbol = type == Character.OTHER_SYMBOL;

        if (EventLogger.isLocale(Locale.KOREAN.getLanguage()) && primaryCode != '\n') {
            // A missing coordinate, as sent by onSpecialKey, or a delete (-5) with nothing
            // composing ends composition and returns the result of finishComposing.
            if (x == -1 || y == -1 || (primaryCode == -5 && SuggestionManager.getInstance().getComposingLength() <= 0)) {
                return SuggestionManager.getInstance().finishComposing(InputController.getInstance().getConnection().getInputConnection());
            }

            if (!isSymbol) {
                SuggestionManager.getInstance().processKey(primaryCode);
                // Codes -18 and -19 are fed to the composer but still continue through normal
                // dispatch.
                return primaryCode != -18 && primaryCode != -19;
            }
        }
        // Other locales, newline and OTHER_SYMBOL characters fall through to normal dispatch.
        return false;
    }

    /**
     * Skipped while dragging and on even non-zero repeat counts: counts 1, 3 and 5 update, counts
     * 2 and 4 do not. Only count 0 also passes keyboardView to setKeyboardView.
     */
    private void updateSuggestionsForKey(int primaryCode, KeyboardKey key, final int count) {
        if (keyboardView.isInDraggingFinger() || (count > 0 && count % 2 == 0)) {
            return;
        }

        com.android.inputmethod.latin.LatinInputManager latinInputManager;
        if (count == 0) {
            latinInputManager = com.android.inputmethod.latin.LatinInputManager.getInstance();
            latinInputManager.setKeyboardView(keyboardView);
        } else {
            latinInputManager = com.android.inputmethod.latin.LatinInputManager.getInstance();
        }
        latinInputManager.performKeyFeedback(primaryCode, key);
    }

    @Override
    public void sendKey(int code, int x, int y, boolean isKeyboard) {
        onInputEvent(code, null, x, y, isKeyboard);
    }

    private void onKeyReleased(int rawCode) {
    }

    @Override
    public void onKeyPressed(int rawCode, KeyboardKey key, int count, boolean longPress) {
        ImeConnection connection = EventLogger.getImeConnection();
        if (null == connection) {
            return;
        }
        // Returning early without a connection also skips key feedback and the LED effect, so both
        // come only after the connection has been told of the press.
        connection.onPressKey(rawCode, longPress, inputManager.getInputAttributes());

        updateSuggestionsForKey(rawCode, key, count);

        onKeyReleased(rawCode);

        LedKeyEffect ledView = this.suggestionView;
        if (null == ledView) {
            return;
        }
        // The LED effect gets the pressed key before notifyKeyEffect runs; the key is null when
        // the press comes from the bus or from onSpecialKey.
        ledView.setKey(key);

        EventLogger.notifyKeyEffect();
    }

    @Override
    public void setKeyState(int rawCode, boolean state) {
        ImeConnection connection = EventLogger.getImeConnection();
        if (null == connection) {
            return;
        }
        connection.onReleaseKey(rawCode, state);
    }

    @Override
    public void commitText(String text) {
        if (null == text) {
            return;
        }
        // Text reaches the controller even with no connection; when a connection exists, it sees
        // the text as an event with code -4.
        InputController.getInstance().commitText(text);
        ImeConnection connection = EventLogger.getImeConnection();
        if (null == connection) {
            return;
        }
        connection.onEvent(InputEvent.fromText(text, -4), null, inputManager.getInputAttributes());
    }

    @Override
    public void onSuggestion(Suggestion suggestion) {
        InputController.getInstance().addSuggestion(suggestion);
    }

    @Override
    public void onSuggestionRemoved(Suggestion suggestion) {
        InputController.getInstance().removeSuggestion(suggestion);
    }

    @Override
    public void onInputEvent(int code, String text, int x, int y, boolean isKeyboard) {
        final InputEvent event = InputEvent.create(code, 0, text, x, y, isKeyboard);
        onCodeInput2(event);
    }

    @Override
    public void onCodeInput2(InputEvent event) {
        if (null == event) {
            return;
        }
        Logger.log("xthkb", "InputActionPresenter onCodeInput()");
        InputStats.getInstance().setInputting(true);
        com.android.inputmethod.latin.InputLogger.logInput(event.getEventType(), event.codePoint, event.x, event.y);
        // Consumed Korean input returns here, before any coordinate mapping or dispatch.
        if (handleKoreanInput(event.codePoint, event.x, event.y)) {
            return;
        }

        // View coordinates become keyboard coordinates, and only valid ones are refined through
        // the key detector; invalid ones pass on unchanged.
        int x = keyboardView.getKeyX(event.x);
        int y = keyboardView.getKeyY(event.y);
        if (com.android.inputmethod.latin.CoordinateUtils.isValidCoordinate(x) && com.android.inputmethod.latin.CoordinateUtils.isValidCoordinate(y)) {
            KeyDetector keyDetector = keyboardView.getKeyDetector();
            x = keyDetector.getTouchX(x);
            y = keyDetector.getTouchY(y);
        }
        int code = resolveKeyCode(event.codePoint);
        int keyCode = 0;
        // A non-positive code without text moves into keyCode, and codePoint becomes -1. For
        // example, -5 gives codePoint -1 and keyCode -5, while 97 stays codePoint 97 with keyCode
        // 0.
        if (code <= 0 && TextUtils.isEmpty(event.text)) {
            keyCode = code;
            code = -1;
        }
        // The incoming event is mutated in place and then dispatched.
        event.x = x;
        event.y = y;
        event.codePoint = code;
        event.keyCode = keyCode;
        dispatchEvent(event);
    }

    @Override
    public boolean onSpecialKey(int rawCode) {
        // Code 1 replays a full delete: a press with repeat count 1 and long press set, a send
        // with no coordinates, then a release. Every code, including 1, returns false.
        if (rawCode == 1) {
            onKeyPressed(-5, null, 1, true);
            sendKey(-5, -1, -1, false);
            setKeyState(-5, false);
        }
        return false;
    }

    @Override
    public void onStartInput() {

    }

    @Override
    public void onRefresh() {
        InputController.getInstance().refresh();
    }

    @Override
    public void onInputFinished() {
        ImeConnection connection = EventLogger.getImeConnection();
        if (null == connection) {
            return;
        }
        connection.onFinishInput();
    }

    public void dispatchEvent(InputEvent event) {
        Logger.log("xthkb", "InputActionPresenter onEvent()");
        // The controller handles the event before the connection sees it, and the connection gets
        // the controller's current input attributes.
        InputController.getInstance().handleEvent(event);

        ImeConnection connection = EventLogger.getImeConnection();
        if (null == connection) {
            return;
        }
        connection.onEvent(event, null, InputController.getInstance().getInputAttributes());
    }

    public void setSuggestionView(LedKeyEffect suggestionView) {
        this.suggestionView = suggestionView;
    }

    @Override
    protected void bindModel(Object view) {
        Logger.log("xthkb", "InputActionPresenter bind()");
        // Uses the inherited boundView, not the view argument.
        keyboardView = (KeyboardView) boundView;
        inputManager = InputController.getInstance();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IconEvent event) {
        int id = event.type;
        if (id == 14) {
            IconEvent.MessageEventPayload payload = (IconEvent.MessageEventPayload) event.data;
            onKeyPressed(payload.code, null, payload.repeatCount, payload.longPress);
        } else if (id == 15) {
            IconEvent.MessageEventPayload payload = (IconEvent.MessageEventPayload) event.data;
            onInputEvent(payload.code, payload.text, payload.x, payload.y, payload.isKeyboard);
        } else if (id == 16) {
            IconEvent.MessageEventPayload payload = (IconEvent.MessageEventPayload) event.data;
            setKeyState(payload.code, payload.state);
        } else if (id == 17 || id == 48) {
            commitText((String) event.data);
        } else if (id == 18) {
            IconEvent.MessageEventPayload payload = (IconEvent.MessageEventPayload) event.data;
            updateSuggestionsForKey(payload.code, null, payload.repeatCount);
        } else if (id == 22) {
            if (suggestionView != null) {
                suggestionView.reset();
            }
        }
    }

    @Override
    protected void unbind() {
        EventBus.getDefault().unregister(this);
    }
}
