package com.bralerix.model.app

import androidx.annotation.Keep
import com.google.gson.Gson

/**
 * The photo-shuffle wallpaper's settings: frequency 0 changes the image daily, otherwise hourly.
 */
@Keep
class GalriLiaEntity(val frequency: Int, val imageList: List<String>?) {

    fun toJSONObject(): String {
        return Gson().toJson(this)
    }

    companion object {
        /**
         * Returns null when the text can't be parsed.
         */
        @JvmStatic
        fun parseEntity(json: String): GalriLiaEntity? {
            return try {
                Gson().fromJson(json, GalriLiaEntity::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
