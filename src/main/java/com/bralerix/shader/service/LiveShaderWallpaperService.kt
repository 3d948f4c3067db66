/*
 * Live shader wallpaper whose shader name is read from KeyValueStore on each access to shaderName.
 * saveShader stores a new name and then tells the registered ShaderCallbackHolder instance, if
 * there is one, to pick it up.
 */
package com.bralerix.shader.service

import callback.ShaderCallbackHolder
import com.dalbenex.fluid.gl.ShaderWallpaperService
import config.store.KeyValueStore

class LiveShaderWallpaperService : ShaderWallpaperService() {
    override val shaderName: String
        get() = ShaderPrefs.loadShader()

    companion object ShaderPrefs {

        private const val KEY = "LiveShaderWallpaper"

        fun saveShader(shaderName: String) {
            KeyValueStore.putString(KEY, shaderName)
            ShaderCallbackHolder.instance()?.onShaderChanged()
        }

        fun loadShader(): String {
            return KeyValueStore.getString(KEY, "")
        }
    }
}
