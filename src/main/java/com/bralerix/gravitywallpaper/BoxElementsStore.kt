/*
 * Keeps one BoxElements configuration for the whole process, stored as Gson JSON in private
 * SharedPreferences and cached in memory after the first read or save. It has a single listener
 * slot, and saveElements notifies that listener, so the newest registrant is the only one that
 * hears about changes.
 */
package com.bralerix.gravitywallpaper

import android.content.Context
import com.google.gson.GsonBuilder
import com.bralerix.BoxElements

object BoxElementsStore {

    private val gson by lazy { GsonBuilder().create() }
    private var cachedElements: BoxElements? = null
    private var listener: BoxElementsListener? = null

    fun getCachedElements(): BoxElements? {
        return cachedElements
    }

    /**
     * Returns the cached value without touching disk. If the key is missing, it returns null and
     * leaves the cache as it was. If the JSON fails to parse, the exception is dropped and null is
     * cached and returned.
     */
    fun loadElements(context: Context): BoxElements? {
        cachedElements?.let {
            return it
        }

        return context.getSharedPreferences("gravity_wallpaper_settings", Context.MODE_PRIVATE)
            .getString("gravity_wallpaper", null)?.let {
                var boxElements: BoxElements? = null
                try {
                    boxElements = gson.fromJson(it, BoxElements::class.java)
                } catch (e: Exception) {
                }
                cachedElements = boxElements
                boxElements
            }
    }

    fun setListener(listener: BoxElementsListener?) {
        this.listener = listener
    }

    /**
     * Updates the cache before the write, which apply performs asynchronously, so loadElements
     * returns the new value at once. The listener is called on the caller's thread.
     */
    fun saveElements(context: Context, boxElements: BoxElements) {
        cachedElements = boxElements
        context.getSharedPreferences("gravity_wallpaper_settings", Context.MODE_PRIVATE)
            .edit()
            .putString("gravity_wallpaper", gson.toJson(boxElements))
            .apply()
        listener?.onBoxElementsChanged(boxElements)
    }

    interface BoxElementsListener {
        fun onBoxElementsChanged(boxElements: BoxElements)
    }
}
