package com.zalrara.kikaguide.moduleBussiness.font;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bralerix.application.AppContextHolder;
import com.bralerix.request.RequestManager;
import com.zalrara.kikaguide.moduleBussiness.font.model.FontList;

import java.io.IOException;

import api.ApiError;
import callback.Listener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import reactive.RequestHandle;

/**
 * The font module's service: its settings, kept in its own preferences, and the server's font list.
 */
public class FontService {

    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FontService(Context context) {
        prefs = context.getSharedPreferences("kika_font", Context.MODE_PRIVATE);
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

    public void removeMultiKeys(String... keys) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Asks the backend for its font list; the answer comes on the main thread.
     */
    public void queryFontsFromServer(final Listener<FontList> listener) {
        String url = RequestManager.getBaseUrl(AppContextHolder.getInstance().getContext()) + "font/list";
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
                if (!response.isSuccessful() || body == null) {
                    handler.post(() -> listener.onFailure(new ApiError("HTTP " + response.code())));
                    return;
                }
                FontList fontList = FontList.fromJson(body);
                handler.post(() -> listener.onSuccess(fontList));
            }
        });
    }
}
