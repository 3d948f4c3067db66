/*
 * Carries three optional strings, a static image path, a video path and a root path, between
 * Android components as a Parcelable. writeToParcel writes the fields in constructor order, and
 * CREATOR reads them back in that same order, so both sides must change together.
 */
package com.dalbenex.wallpaper.widget.wallpaperbg

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class WallpaperBGConfig(
        val staticImage: String?,//静态图片
        val video: String?,
        var rootPath: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(staticImage)
        out.writeString(video)
        out.writeString(rootPath)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WallpaperBGConfig> {
            override fun createFromParcel(parcel: Parcel): WallpaperBGConfig {
                return WallpaperBGConfig(parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<WallpaperBGConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

}
