package com.bralerix.inputmethod.keyboard;

import candidate.Suggestion;
import inputhelper.InputEvent;

/**
 * What the keyboard view reports: key presses and releases, typed keys, text and suggestions.
 */
public interface KeyboardActionListener {

    void onKeyPressed(int rawCode, KeyboardKey key, int count, boolean longPress);

    void setKeyState(int rawCode, boolean state);

    /** A key was typed at (x, y); -1 for a key sent without a touch point. */
    void sendKey(int code, int x, int y, boolean isKeyboard);

    void onInputEvent(int code, String text, int x, int y, boolean isKeyboard);

    void onCodeInput2(InputEvent event);

    void commitText(String text);

    void onSuggestion(Suggestion suggestion);

    void onSuggestionRemoved(Suggestion suggestion);

    boolean onSpecialKey(int rawCode);

    void onStartInput();

    void onRefresh();

    void onInputFinished();
}
