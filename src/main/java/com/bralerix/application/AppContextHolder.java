/*
 * Keeps one process-wide holder, whose context is filled by setContext. getInstance, get and
 * instance all return the same object. getContext, getAppContext and getApplication all read the
 * same field, so they return null until setContext has run. The handler posts to the main looper,
 * and currentActivity is read from ActivityTracker.
 */
package com.bralerix.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.keyboard.util.ActivityTracker;

/**
 * Holds the application context for code that has none at hand. IMEApplication sets it at start.
 */
public class AppContextHolder {

    public static final AppContextHolder instance = new AppContextHolder();

    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AppContextHolder getInstance() {
        return instance;
    }

    public static AppContextHolder get() {
        return instance;
    }

    public static AppContextHolder instance() {
        return instance;
    }

    public void setContext(Context context) {
        // Prefers the application context, so the holder keeps no activity alive. A context whose
        // getApplicationContext returns null is stored as given.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context;
    }

    public Application getApplication() {
        return (Application) context;
    }

    public Handler getHandler() {
        return handler;
    }

    public Activity currentActivity() {
        return ActivityTracker.getCurrentActivity();
    }
}
