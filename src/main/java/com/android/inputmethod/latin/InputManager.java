/*
 * A single shared instance that plays key sounds and vibrations. setKeySound puts the theme's
 * sound on a SoundPool made on first use. playKeySound falls back to a default KeySound when none
 * is set, reads the volume on each press and maps the key code to a sound type. onSettingsChanged
 * asks the running service to rebuild its keyboard view.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.bralerix.application.AppContextHolder;
import com.bralerix.inputmethod.keyboard.KeyboardKey;

import app.icon.KeyboardSettings;
import app.keyboard.sound.KeySound;
import app.keyboard.sound.KeyType;
import app.keyboard.sound.ThemeKeySound;
import service.ServiceLocator;
import service.ServiceType;

/**
 * Key feedback (click sound and vibration) and the settings it reads.
 */
public class InputManager {

    private static final InputManager instance = new InputManager();

    /**
     * Built by the first non-null setKeySound and reused after that, with at most four streams at
     * once.
     */
    private SoundPool soundPool;
    private KeySound keySound;

    public static InputManager getInstance() {
        return instance;
    }

    public boolean hasVibrator() {
        Vibrator vibrator = (Vibrator) AppContextHolder.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // False when the system returns no vibrator service.
        return vibrator != null && vibrator.hasVibrator();
    }

    /**
     * The settings were changed: the keyboard reads them again.
     */
    public void onSettingsChanged() {
        LatinIME ime = LatinIME.getInstance();
        // With no running service there is nothing to reload, and the call does nothing.
        if (ime != null) {
            ime.getKeyboardSwitcher().reloadKeyboard();
        }
    }

    /**
     * The theme's key sound, loaded onto the keyboard's sound pool; null for the system click.
     */
    public void setKeySound(KeySound sound) {
        Context context = AppContextHolder.getInstance().getContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Null drops the sound but keeps the pool; the next playKeySound builds the default sound.
        if (sound == null) {
            keySound = null;
            return;
        }
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build()).build();
        }
        // A theme sound stays a ThemeKeySound, so playback can pass the pressed key on to it.
        keySound = sound instanceof ThemeKeySound
                ? new ThemeKeySound(sound, context, soundPool, audioManager)
                : new KeySound(sound, context, soundPool, audioManager, sound.soundType);
    }

    public void playKeySound(int code, KeyboardKey key) {
        // With sound off it returns before any KeySound is created.
        if (!KeyboardSettings.isSoundOn()) {
            return;
        }
        if (keySound == null) {
            Context context = AppContextHolder.getInstance().getContext();
            keySound = new KeySound((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        }
        // Volume is read on every click, as SoundManager.playKeyClick reads it.
        keySound.setVolume(((KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING)).getKeypressVolume());
        // Example: space (32) gives Key_Space, newline (10) gives Key_Enter, -5 gives Key_Del, and
        // any other code gives Key_Normal.
        KeyType type = code == ' ' ? KeyType.Key_Space : code == '\n' ? KeyType.Key_Enter
                : code == -5 ? KeyType.Key_Del : KeyType.Key_Normal;
        if (keySound instanceof ThemeKeySound) {
            ((ThemeKeySound) keySound).playKeyWithTheme(type, key);
        } else {
            keySound.playKeySound(type);
        }
    }

    /**
     * Vibrates for the given time: the settings preview a chosen duration with it.
     */
    public void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) AppContextHolder.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // This overload ignores the vibration setting; only vibrate(View) checks isVibrateOn.
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    public void vibrate(View view) {
        KeyboardSettings settings = (KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        // Nothing happens for a null view, a missing settings service, or vibration switched off.
        if (view != null && settings != null && settings.isVibrateOn()) {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }
    }
}
