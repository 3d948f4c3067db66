/*
 * Keeps one Parallax as JSON in preferences under "parallax_image" and passes each saved value to
 * the one registered listener. Unlike a weak reference, the listener here is held strongly until
 * setListener(null) clears it. Parsing failures make loadParallax return null.
 */
package com.bralerix.shader.service

import com.google.gson.GsonBuilder
import com.zalrara.parallax.image.feature.parallax.model.Parallax
import config.store.PrefUtils

class ParallaxHolder {

    companion object ParallaxStore {

        private var listener: ParallaxListener? = null

        /**
         * Built once on first use and kept for the life of the process.
         */
        private val gson = lazy {
            GsonBuilder().create()
        }

        fun loadParallax(): Parallax? {
            val json = PrefUtils.getStringOrDefault("parallax_image", "") ?: return null
            try {
                return gson.value.fromJson(json, Parallax::class.java)
            } catch (e: Exception) {
                return null
            }
        }

        fun saveParallax(parallax: Parallax) {
            val json = gson.value.toJson(parallax)
            PrefUtils.putString("parallax_image", json)
            getListener()?.onParallaxChanged(parallax)
        }

        fun getListener(): ParallaxListener? = listener

        fun setListener(l: ParallaxListener?) {
            listener = l
        }
    }

    interface ParallaxListener {
        fun onParallaxChanged(parallax: Parallax)
    }
}
