package app.keyboard.sound;

import com.bralerix.application.AppContextHolder;
import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the key sound for a sound model and knows where downloaded sounds are kept.
 */
public class SoundFactory {

    private static final SoundFactory instance = new SoundFactory();

    private final List<Sound> registeredSounds = new ArrayList<>();

    public static SoundFactory getInstance() {
        return instance;
    }

    /**
     * The sound's player, loaded when the keyboard copies it onto its sound pool. Null without a
     * sound.
     */
    public static KeySound createSound(Sound sound) {
        if (sound == null || sound.name == null) {
            return null;
        }
        return new KeySound(sound.name, sound.type);
    }

    /**
     * Downloaded sound files sit in one directory per sound name.
     */
    public String getSoundDirectory(String name) {
        return new File(new File(AppContextHolder.getInstance().getContext().getFilesDir(), "sounds"), name).getPath();
    }

    public boolean isSoundReady(Sound sound) {
        File[] files = new File(getSoundDirectory(sound.name)).listFiles();
        return files != null && files.length > 0;
    }

    /**
     * Where a sound's downloaded archive is kept before it is unpacked.
     */
    public String getDownloadPath(Sound sound) {
        return new File(new File(AppContextHolder.getInstance().getContext().getFilesDir(), "sounds"), sound.name + ".zip").getPath();
    }

    /**
     * Records an unpacked sound; the local sound list shows it from then on.
     */
    public void registerSound(Sound sound) {
        if (!registeredSounds.contains(sound)) {
            registeredSounds.add(sound);
        }
    }

    public List<Sound> getRegisteredSounds() {
        return registeredSounds;
    }
}
