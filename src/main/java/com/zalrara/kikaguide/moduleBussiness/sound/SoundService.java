package com.zalrara.kikaguide.moduleBussiness.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bralerix.application.AppContextHolder;
import com.bralerix.request.RequestManager;
import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound;

import app.keyboard.sound.SoundFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import api.ApiError;
import callback.Listener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import reactive.RequestHandle;

/**
 * The key-sound module's service: its settings, kept in its own preferences, and the sound lists.
 */
public class SoundService {

    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SoundService(Context context) {
        prefs = context.getSharedPreferences("kika_sound", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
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
        String url = RequestManager.getBaseUrl(AppContextHolder.getInstance().getContext()) + "sound/list";
        Call call = RequestManager.getInstance().getClient().newCall(new Request.Builder().url(url).build());
        listener.onRequest(new RequestHandle(call));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                handler.post(() -> listener.onFailure(new ApiError(e.getMessage())));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String body = response.body() == null ? null : response.body().string();
                try {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    JSONArray array = new JSONObject(body).getJSONObject("data").getJSONArray("sound_list");
                    Sound result = new Sound();
                    result.sound_list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        result.sound_list.add(Sound.fromJson(array.getJSONObject(i)));
                    }
                    handler.post(() -> listener.onSuccess(result));
                } catch (Exception e) {
                    handler.post(() -> listener.onFailure(new ApiError(e.getMessage())));
                }
            }
        });
    }
}
