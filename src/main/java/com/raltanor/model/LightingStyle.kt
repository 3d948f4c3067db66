package com.raltanor.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.Gson
import com.raltanor.keyboardtheme.Led

/**
 * A keyboard lighting style as the server sends it.
 */
@Keep
class LightingStyle : Parcelable {
    var styleId: Int = 0
    var name: String? = null
    var editor: String? = null
    var stylePreview: String? = null
    var isVip: Boolean = false
    var styleLed: Led = Led()

    @Transient
    var isDownloading = false
        private set

    fun setDownloading() {
        isDownloading = true
    }

    fun setDownloadingEnd() {
        isDownloading = false
    }

    /**
     * The file name of the style's background image, or null when it has none.
     */
    val backgroundImageName: String?
        get() {
            val url = styleLed.backgroundImageUrl ?: return null
            if (url.isBlank()) {
                return null
            }
            return url.substring(url.lastIndexOf('/') + 1).ifEmpty { null }
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The parcel carries the style as its JSON text.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(Gson().toJson(this))
    }

    class Creator : Parcelable.Creator<LightingStyle> {
        override fun newArray(size: Int): Array<LightingStyle?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): LightingStyle {
            return Gson().fromJson(parcel.readString(), LightingStyle::class.java)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
