/*
 * Plays keypress feedback either through the system AudioManager key-click effects or through
 * clips loaded into a SoundPool, picking a sound for each key kind: normal, space, enter and
 * delete. Constructors that get a pool and a context call loadSounds, which fills the four
 * SoundPool ids from a theme directory or from raw resources, and on an exception falls back to
 * the default or sound-off state. playKeySound prefers the AudioManager whenever one is set, so
 * pool clips play only when no manager is held.
 */
package app.keyboard.sound;

import app.icon.KeyboardSettings;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import java.io.File;

import config.store.MathUtils;

public class KeySound {
    /**
     * Selects how loadSounds finds clips: 5 reads files, any other value looks up raw resources,
     * and fallbackToDefault resets it to 1.
     */
    public int soundType;
    protected Context context;
    /**
     * When non-null, every playKeySound call uses system effects instead of the pool.
     */
    protected AudioManager audioManager;

    protected SoundPool soundPool;
    /**
     * SoundPool sample ids; 0 means nothing is loaded for that key, and playKeySound then plays
     * nothing from the pool for it.
     */
    protected int spaceId;
    protected int deleteId;
    protected int normalId; //正常敲击单个声音使用
    protected int enterId;
    protected float volume;

    private String themeName;

    /**
     * soundType is left at 0 here, so loadSounds takes the raw-resource branch.
     */
    public KeySound(SoundPool pool, Context context, String themeName) {
        this.volume = 0.1f;
        this.themeName = themeName;
        loadSounds(pool, context, themeName, null);
    }

    /**
     * soundType is assigned before loadSounds because loadSounds branches on it.
     */
    public KeySound(SoundPool pool, Context context, String themeName, int keySoundType) {
        this.volume = 0.1f;
        this.themeName = themeName;
        this.soundType = keySoundType;
        loadSounds(pool, context, themeName, null);
    }

    /**
     * Holds no pool or manager, so canPlay is false until an instance is built from this one.
     */
    public KeySound(String themeName) {
        this.volume = 0.1f;
        this.themeName = themeName;
    }

    public KeySound(String themeName, int keySoundType) {
        this.volume = 0.1f;
        this.themeName = themeName;
        this.soundType = keySoundType;
    }

    /**
     * Volume keeps its default of 0 until setVolume is called.
     */
    public KeySound(AudioManager audioManager) {
        this.audioManager = audioManager;
        this.themeName = "Default";
    }

    /**
     * If any argument is null, every field keeps its default. "Theme.Sound" keeps the manager and
     * also loads pool clips, although KeySound.playKeySound then always uses the manager.
     * "Default" keeps only the manager. Other names load pool clips alone, with soundType left at
     * 0.
     */
    public KeySound(KeySound keySound, Context context, SoundPool soundPool, AudioManager audioManager) {
        if (keySound == null || context == null || soundPool == null || audioManager == null) {
            return;
        }
        this.volume = keySound.volume;
        if ("Theme.Sound".equals(keySound.themeName)) {
            this.audioManager = audioManager;
            loadSounds(soundPool, context, keySound.themeName, audioManager);
        } else if ("Default".equals(keySound.themeName)) {
            this.audioManager = audioManager;
            this.themeName = "Default";
        } else {
            loadSounds(soundPool, context, keySound.themeName, audioManager);
        }
    }

    /**
     * Sets soundType before loading, so a value of 5 makes loadSounds read the theme's sound
     * directory.
     */
    public KeySound(KeySound keySound, Context context, SoundPool soundPool, AudioManager audioManager, int keySoundType) {
        if (keySound == null || context == null || soundPool == null || audioManager == null) {
            return;
        }
        this.soundType = keySoundType;
        this.volume = keySound.volume;
        if ("Theme.Sound".equals(keySound.themeName)) {
            this.audioManager = audioManager;
            loadSounds(soundPool, context, keySound.themeName, audioManager);
        } else if ("Default".equals(keySound.themeName)) {
            this.audioManager = audioManager;
            this.themeName = "Default";
        } else {
            loadSounds(soundPool, context, keySound.themeName, audioManager);
        }
    }

    private void loadSounds(SoundPool soundPool, Context context, String themeName, AudioManager audioManager) {
        // Returns with nothing changed when the pool or context is null or the name is empty.
        if (soundPool == null || context == null || TextUtils.isEmpty(themeName)) return;
        this.soundPool = soundPool;
        this.context = context;
        this.themeName = themeName;
        String name = "";
        // Builds a resource name by lowercasing and dropping spaces, e.g. "Neon Blue" becomes
        // "neonblue".
        String[] splits = themeName.toLowerCase().split(" ");
        for (String splite : splits) {
            name += splite;
        }
        // Clears the ids so that clips missing for this theme stay silent.
        enterId = 0;
        spaceId = 0;
        deleteId = 0;
        normalId = 0;
        // type 5 loads the sounds from files in the theme's sound directory
        if (this.soundType == 5) {
            try {
                File soundDirectory = new File(SoundFactory.getInstance().getSoundDirectory(this.themeName));
                if (soundDirectory.exists()
                        && soundDirectory.isDirectory()
                        && soundDirectory.listFiles() != null
                        && soundDirectory.listFiles().length > 0) {
                    File[] files = soundDirectory.listFiles();
                    if (files != null && files.length > 0) {
                        // A file takes the first suffix it contains, checked as _other, _delete,
                        // _enter, _space. When two files share a suffix, the one listed last wins,
                        // and files with none of these suffixes are ignored.
                        for (File file : files) {
                            if (file.getName().contains("_other")) {
                                normalId = loadSound(file.getAbsolutePath());
                            } else if (file.getName().contains("_delete")) {
                                deleteId = loadSound(file.getAbsolutePath());
                            } else if (file.getName().contains("_enter")) {
                                enterId = loadSound(file.getAbsolutePath());
                            } else if (file.getName().contains("_space")) {
                                spaceId = loadSound(file.getAbsolutePath());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including one thrown by the factory, switches to the fallback
                // state; ids loaded before the failure keep their values.
                fallbackToDefault(context, audioManager);
            }
        } else {
            // A single raw clip named exactly after the theme serves all four keys.
            int themeSoundId = context.getResources().getIdentifier(name, "raw", "com.halokeyboard.led.theme.rgb");
            if (themeSoundId != 0) {
                try {
                    enterId = soundPool.load(context, themeSoundId, 1);
                    spaceId = enterId;
                    deleteId = enterId;
                    normalId = enterId;
                } catch (Exception e) {
                    fallbackToDefault(context, audioManager);
                }
            } else {
                int soundIdOther = context.getResources().getIdentifier(name + "_other", "raw", "com.halokeyboard.led.theme.rgb");
                int soundIdDel = context.getResources().getIdentifier(name + "_delete", "raw", "com.halokeyboard.led.theme.rgb");
                int soundIdEnt = context.getResources().getIdentifier(name + "_enter", "raw", "com.halokeyboard.led.theme.rgb");
                int soundIdSpace = context.getResources().getIdentifier(name + "_space", "raw", "com.halokeyboard.led.theme.rgb");
                try {
                    // normalId is loaded first because it is the fallback for the other three.
                    // With only name_other and name_enter present, delete and space reuse
                    // normalId. Without an _other clip, every missing key gets 0 and stays silent.
                    normalId = loadSoundOrFallback(soundIdOther, 0);
                    deleteId = loadSoundOrFallback(soundIdDel, normalId);
                    spaceId = loadSoundOrFallback(soundIdSpace, normalId);
                    enterId = loadSoundOrFallback(soundIdEnt, normalId);
                } catch (Exception e) {
                    fallbackToDefault(context, audioManager);
                }
            }
        }
    }

    /**
     * Stores the given manager so that playKeySound uses system effects. It names the theme after
     * the current sound setting, "Default" or "Sound Off", and then reapplies that setting.
     */
    private void fallbackToDefault(Context context, AudioManager audioManager) {
        this.audioManager = audioManager;
        boolean isSoundOn = KeyboardSettings.isSoundOn();
        soundType = 1;
        themeName = isSoundOn ? "Default" : "Sound Off";
        KeyboardSettings.applySoundSetting(context, isSoundOn);
    }

    int loadSoundOrFallback(int resId, int fallbackId) {
        return resId != 0 ? soundPool.load(context, resId, 1) : fallbackId;
    }

    int loadSound(String name) {
        return !TextUtils.isEmpty(name) ? soundPool.load(name, 1) : 0;
    }

    /**
     * True with a manager, or with a pool and a loaded normal clip; the other three ids are not
     * checked.
     */
    public boolean canPlay() {
        if (audioManager != null || (normalId != 0 && soundPool != null)) {
            return true;
        }
        return false;
    }

    public void playKeySound(KeyType type) {
        switch (type) {
            case Key_Normal:
                if (audioManager != null) {
                    audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, volume);
                } else if (soundPool != null && normalId != 0) {
                    soundPool.play(normalId, volume, volume, 0, 0, 1.0f);
                }
                break;
            case Key_Space:
                if (audioManager != null) {
                    audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR, volume);
                } else if (soundPool != null && spaceId != 0) {
                    soundPool.play(spaceId, volume, volume, 0, 0, 1.0f);
                }
                break;
            case Key_Enter:
                if (audioManager != null) {
                    audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN, volume);
                } else if (soundPool != null && enterId != 0) {
                    soundPool.play(enterId, volume, volume, 0, 0, 1.0f);
                }
                break;
            case Key_Del:
                if (audioManager != null) {
                    audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE, volume);
                } else if (soundPool != null && deleteId != 0) {
                    soundPool.play(deleteId, volume, volume, 0, 0, 1.0f);
                }
                break;
        }
    }


    /**
     * Counts as equal the same instance, a matching non-null theme name, or both objects holding a
     * manager, so two manager-backed sounds with different themes compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            return true;
        }
        if (obj instanceof KeySound) {
            KeySound ks = (KeySound) obj;
            if (ks.themeName != null && ks.themeName.equals(themeName)) {
                return true;
            } else if (ks.audioManager != null && audioManager != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops references without releasing the pool; with both manager and pool null, later
     * playKeySound calls play nothing.
     */
    public void release() {
        audioManager = null;
        context = null;
        soundPool = null;
    }

    /**
     * A value of about -1 becomes 0.1, and every value is divided by 4, so 0.8 gives 0.2 and -1
     * gives 0.025.
     */
    public void setVolume(float volume) {
        if (MathUtils.isApproximatelyEqual(volume, -1)) {
            volume = 0.1F;
        }
        this.volume = volume / 4.0F;
    }
}
