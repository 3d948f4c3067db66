package com.zalrara.kikaguide.moduleBussiness.sound;

import android.content.Context;

import com.zalrara.kikaguide.moduleBussiness.ModuleService;

import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound;

import app.keyboard.sound.SoundFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import callback.Listener;

/**
 * The key-sound module's service: its settings, kept in its own preferences, and the sound lists.
 */
public class SoundService extends ModuleService {

    public SoundService(Context context) {
        super(context, "kika_sound");
    }

    /**
     * The sounds that need no download: the system click and the sounds unpacked so far.
     */
    public List<Sound> querySoundsFromLocal() {
        List<Sound> sounds = new ArrayList<>();
        Sound sound = new Sound();
        sound.name = "Default";
        sound.icon = "sound_item_img";
        sounds.add(sound);
        sounds.addAll(SoundFactory.getInstance().getRegisteredSounds());
        return sounds;
    }

    /**
     * Asks the backend for its sounds; the answer (a Sound holding sound_list) comes on the main
     * thread.
     */
    public void querySoundsFromServer(final Listener<Sound> listener) {
        fetch("sound/list", body -> {
            JSONArray array = new JSONObject(body).getJSONObject("data").getJSONArray("sound_list");
            Sound result = new Sound();
            result.sound_list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                result.sound_list.add(Sound.fromJson(array.getJSONObject(i)));
            }
            return result;
        }, listener);
    }
}
