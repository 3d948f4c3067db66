/*
 * Feeds a GdxWidgetWallpaperService with its widget list and background config, both taken from a
 * Wallpaper stored as JSON in preferences. Each getter re-reads and re-parses the stored JSON on
 * every call, so a saved change is used the next time the base class asks. Both return null when
 * nothing parses or a nested part is missing.
 */
package com.bralerix.shader.service

import com.google.gson.GsonBuilder
import com.bralerix.model.Wallpaper
import com.dalbenex.wallpaper.GdxWidgetWallpaperService
import com.dalbenex.wallpaper.widget.GdxWidget
import com.dalbenex.wallpaper.widget.wallpaperbg.WallpaperBGConfig
import config.store.PrefUtils

class GdxWallpaperService : GdxWidgetWallpaperService() {
    override fun getWidgets(): List<GdxWidget>? {
        return loadWallpaper()?.content?.gdxWallpaper?.gdxWidgetConfigs
    }

    override fun getWallpaperConfig(): WallpaperBGConfig? {
        return loadWallpaper()?.content?.gdxWallpaper?.wallpaperConfig
    }

    companion object WallpaperConfigStore {
        private const val WALLPAPER_CONFIG_KEY = "gdx_wallpaper_config"
        /**
         * The Gson instance is built on first use and reused for every later save and load.
         */
        private val gsonLazy = lazy {
            GsonBuilder().create()
        }

        private val gson by gsonLazy

        /**
         * Any exception while serializing or storing is caught and dropped; the caller gets no
         * sign that the save failed.
         */
        fun saveWallpaper(wallpaper: Wallpaper) {
            try {
                val wallpaperConfig = gson.toJson(wallpaper)
                PrefUtils.putString(WALLPAPER_CONFIG_KEY, wallpaperConfig)
            } catch (e: Exception) {
            }
        }

        fun loadWallpaper(): Wallpaper? {
            val json = PrefUtils.getStringOrDefault(WALLPAPER_CONFIG_KEY, "") ?: return null
            return try {
                gson.fromJson(json, Wallpaper::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
