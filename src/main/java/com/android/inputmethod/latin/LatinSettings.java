package com.android.inputmethod.latin;

import android.content.Context;
import android.speech.SpeechRecognizer;

import java.util.Locale;

import app.lottie.EventLogger;
import inputhelper.InputController;
import language.KeyboardLayoutRegistry;
import locale.RedDotInfo;
import popup.EmoticonPopup;
import popup.PopupManager;

/**
 * The keyboard's global switches and its current language.
 */
public class LatinSettings {

    private static final LatinSettings instance = new LatinSettings();

    public static LatinSettings getInstance() {
        return instance;
    }

    /**
     * The settings screens call this first; the values are read from the preferences when asked,
     * so nothing is kept per context.
     */
    public static void init(Context context) {
    }

    /** Voice input exists where the device can recognise speech. */
    public boolean isVoiceEnabled() {
        return SpeechRecognizer.isRecognitionAvailable(EventLogger.getAppContext());
    }

    /**
     * The keyboard types in its current language (KeyboardLayoutRegistry's).
     */
    public Locale getLocale() {
        return RedDotInfo.toLocale(KeyboardLayoutRegistry.getInstance().getCurrentLayout().getLocale());
    }

    /**
     * Offers the app's emoticon page over the keyboard.
     */
    public void showEmoticonPanel(LatinIME ime) {
        PopupManager.getInstance().show(EmoticonPopup.class, null);
    }

    /**
     * Offers the keyboard's options over it: its languages and its settings.
     */
    public void openSettings(LatinIME ime) {
        InputController.getInstance().showOptions();
    }
}
