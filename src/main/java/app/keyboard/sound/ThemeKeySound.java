/*
 * Extends KeySound so that a key press first tries a clip the current theme chooses for that
 * specific key, and falls back to the inherited per-type sounds otherwise. streamId and retryCount
 * are static, so all instances share one playing stream and one retry budget.
 */
package app.keyboard.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import com.bralerix.inputmethod.keyboard.KeyboardKey;

import keyboard.theme.BaseTheme;
import keyboard.theme.ThemeManager;

public class ThemeKeySound extends KeySound {

    private static int streamId = 0;
    private static int retryCount = 0;

    public ThemeKeySound(String themeName) {
        super(themeName);
    }

    public ThemeKeySound(SoundPool soundPool, Context context, String themeName, AudioManager audioManager) {
        super(soundPool, context, themeName);
        this.audioManager = audioManager;
    }

    public ThemeKeySound(KeySound keySound, Context context, SoundPool soundPool, AudioManager audioManager) {
        super(keySound, context, soundPool, audioManager);
    }

    /**
     * Stops the previous stream first. A returned stream id of 0 means the play failed; up to two
     * retries are posted 200 ms apart on a Handler for the calling thread's looper, and a success
     * resets the counter.
     */
    private void playWithRetry(final int sound) {
        if (streamId != 0) soundPool.stop(streamId);
        streamId = soundPool.play(sound, volume, volume, 0, 0, 1.0f);
        if (streamId == 0) {
            if (retryCount < 2) {
                retryCount++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playWithRetry(sound);
                    }
                }, 200);
            }
        } else {
            retryCount = 0;
        }
    }

    /**
     * A positive theme id plays that clip. -1, which is also the value when no theme is set, plays
     * nothing and skips the fallback. Any other value, or having no pool, falls back to
     * playKeySound.
     */
    public void playKeyWithTheme(KeyType type, KeyboardKey key) {
        boolean canPlay = false;
        if (soundPool != null) {
            BaseTheme themeSettings = ThemeManager.getInstance().getCurrentTheme();
            int soundId = -1;
            if (themeSettings != null) {
                soundId = themeSettings.getSoundId(key, soundPool);
            }
            if (soundId > 0) {
                canPlay = true;
                playWithRetry(soundId);
            } else if (soundId == -1) {
                canPlay = true;
            }
        }
        if (!canPlay) {
            super.playKeySound(type);
        }
    }

    /**
     * Only identity counts here, unlike the base class's comparison by theme name and manager.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ThemeKeySound) {
            if (this == obj) {
                return true;
            }
        }
        return false;
    }
}
