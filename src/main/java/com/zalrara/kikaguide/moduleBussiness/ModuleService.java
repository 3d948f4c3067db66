/*
 * Gives each module a private SharedPreferences file for its settings and a fetch helper for
 * backend lists. fetch builds a GET request from the app's base URL plus a path and runs it on the
 * shared OkHttp client. It first hands the listener a RequestHandle, then posts either the parsed
 * result or an ApiError to the main thread through one Handler.
 */
package com.zalrara.kikaguide.moduleBussiness;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bralerix.application.AppContextHolder;
import com.bralerix.request.RequestManager;

import java.io.IOException;

import api.ApiError;
import callback.Listener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import reactive.RequestHandle;

/**
 * A module's service: its settings, kept in its own preferences, and the lists it asks the backend for.
 */
public abstract class ModuleService {

    /** Turns the backend's answer into the list the module hands on. */
    protected interface Parser<T> {
        T parse(String body) throws Exception;
    }

    protected final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected ModuleService(Context context, String name) {
        // Services built with the same name share one preferences file.
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply saves to disk in the background; reads made right after already see the new value.
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Asks the backend for path; the parsed answer, or the failure, comes on the main thread.
     */
    protected <T> void fetch(String path, final Parser<T> parser, final Listener<T> listener) {
        String url = RequestManager.getBaseUrl(AppContextHolder.getInstance().getContext()) + path;
        Call call = RequestManager.getInstance().getClient().newCall(new Request.Builder().url(url).build());
        // The handle reaches the listener on the caller's thread before the request is queued.
        listener.onRequest(new RequestHandle(call));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                handler.post(() -> listener.onFailure(new ApiError(e.getMessage())));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    // string() reads and closes the body, so it is read only once here.
                    String body = response.body() == null ? null : response.body().string();
                    // A failed status, e.g. 404, becomes a thrown IOException "HTTP 404" that the
                    // catch below reports.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The parser runs on OkHttp's worker thread; anything it throws ends in
                    // onFailure, while a null it returns still reaches onSuccess.
                    T result = parser.parse(body);
                    handler.post(() -> listener.onSuccess(result));
                } catch (Exception e) {
                    handler.post(() -> listener.onFailure(new ApiError(e.getMessage())));
                }
            }
        });
    }
}
