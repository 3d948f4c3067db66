/*
 * Base live-wallpaper service that takes the widget list and background config from a subclass,
 * passes them to a single WallpaperBGAdapter, and runs that adapter as the libGDX application.
 * onCreate registers the service with UnityHelper as a console listener and registers a
 * USER_PRESENT receiver. onCreateApplication loads the data, starts the app and sets the running
 * flag. onConfigChanged forwards new data only while that flag is set. onDestroy clears the flag
 * and undoes both registrations before calling super.
 */
package com.dalbenex.wallpaper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService
import com.dalbenex.wallpaper.widget.GdxWidget
import com.dalbenex.wallpaper.widget.wallpaperbg.WallpaperBGConfig

import on.UnityConsoleListener
import on.UnityHelper

import wallpaper2.WallpaperBGAdapter

abstract class GdxWidgetWallpaperService : AndroidLiveWallpaperService(), UnityConsoleListener {
    val renderer = WallpaperBGAdapter()

    abstract fun getWallpaperConfig(): WallpaperBGConfig?
    abstract fun getWidgets(): List<GdxWidget>?
    override fun onCreateApplication() {
        val cfg = AndroidApplicationConfiguration()
        // The data is set first, so the adapter already holds it when initialize starts the
        // application with it as listener.
        renderer.setData(getWidgets(), getWallpaperConfig())
        initialize(renderer, cfg)
        running = true
    }

    /**
     * This is assigned in onCreate, and onDestroy's unregisterReceiver depends on onCreate having
     * run first.
     */
    lateinit var presentBroadCast: PresentBroadCast

    override fun onCreate() {
        super.onCreate()
        UnityHelper.register(this)
        presentBroadCast = PresentBroadCast()
        val filter = IntentFilter("android.intent.action.USER_PRESENT");
        registerReceiver(presentBroadCast, filter)
    }

    override fun onDestroy() {
        running = false
        UnityHelper.unregister(this)
        unregisterReceiver(presentBroadCast)
        super.onDestroy()
    }

    companion object {
        /**
         * The flag lives in the companion object, so every instance of every subclass in the
         * process shares it through isRunning. It turns true only in onCreateApplication, not in
         * onCreate.
         */
        private var running = false
        fun isRunning(): Boolean {
            return running
        }
    }

    override fun onConfigChanged(
        widgetConfigs: MutableList<out GdxWidget>,
        wallpaperConfig: WallpaperBGConfig
    ) {
        // Updates that arrive before onCreateApplication or after onDestroy are dropped instead of
        // reaching the renderer.
        if (running) {
            renderer.setData(widgetConfigs, wallpaperConfig)
        }
    }

    inner class PresentBroadCast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent gives a null action, so the comparison is false and nothing happens.
            if (Intent.ACTION_USER_PRESENT == intent?.action) {
                renderer.releaseScreen()
            }
        }
    }
}
