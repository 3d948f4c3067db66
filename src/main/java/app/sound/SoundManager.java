/*
 * Keeps one shared player for key-click sounds, built on a SoundPool and the system AudioManager.
 * Every getInstance call runs refreshAudio, which creates the AudioManager and a pool lazily once
 * a context is available. setSound swaps in a new KeySound for a chosen Sound, and playKeyClick
 * plays it at the volume held by the settings service. release frees the pool and player, so a
 * later getInstance rebuilds the audio objects.
 */
package app.sound;

import app.icon.KeyboardSettings;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import service.ServiceLocator;
import service.ServiceType;

import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound;
import com.bralerix.application.AppContextHolder;

import app.keyboard.sound.KeyType;
import app.keyboard.sound.KeySound;
import app.keyboard.sound.SoundFactory;
import app.keyboard.sound.ThemeKeySound;

public class SoundManager {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed object.
     */
    private static volatile SoundManager instance;
    private KeySound currentPlayer;
    private SoundPool soundPool;
    private AudioManager audioManager;

    public static SoundManager getInstance() {
        if (instance == null) {
            synchronized (SoundManager.class) {
                if (instance == null) {
                    instance = new SoundManager();
                }
            }
        }
        if (instance != null) {
            instance.refreshAudio();
        }
        return instance;
    }

    /**
     * A null audioManager marks the uninitialised state. The pool allows two simultaneous streams
     * on the system stream.
     */
    private void initAudio(Context context) {
        if (audioManager == null && context != null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
        }
    }

    public void release() {
        // Clearing audioManager lets the next initAudio recreate both the manager and the pool.
        audioManager = null;
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }

    public void playKeyClick() {
        if (currentPlayer == null) {
            return;
        }

        // Volume is read on every click, so a settings change takes effect without calling
        // setSound again.
        float volume = ((KeyboardSettings)ServiceLocator.get(ServiceType.SERVICE_SETTING)).getKeypressVolume();
        currentPlayer.setVolume(volume);
        currentPlayer.playKeySound(KeyType.Key_Normal);
    }


    public void setSound(Sound sound) {
        if(sound == null) {
            return;
        }
        // The factory runs before the context check, so without a context the created sound is
        // discarded and the current player is kept.
        KeySound create = SoundFactory.createSound(sound);
        if(AppContextHolder.getInstance().getContext() == null) {
            return;
        }
        // An equal sound keeps the existing player and avoids reloading it into the pool.
        if(currentPlayer != null && currentPlayer.equals(create)) {
            return;
        }
        if(currentPlayer != null) {
            currentPlayer.release();
        }
        if(create == null) {
            currentPlayer = null;
            return;
        }
        // Recreated here when release has dropped the pool and no getInstance call has run since.
        if (soundPool == null) {
            soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
        }

        // Theme sounds are rebuilt as ThemeKeySound; any other sound passes its own soundType to
        // KeySound.
        if(create instanceof ThemeKeySound) {
            currentPlayer = new ThemeKeySound(create, AppContextHolder.getInstance().getContext(),
                    soundPool, audioManager);
        } else {
            currentPlayer = new KeySound(create, AppContextHolder.getInstance().getContext(),
                    soundPool, audioManager, create.soundType);
        }
    }

    public void refreshAudio() {
        instance.initAudio(AppContextHolder.getInstance().getContext());
    }

}
