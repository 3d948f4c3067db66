/*
 * Bundles an optional widget list, an optional background config and an optional download URL for
 * Parcel transfer. Before each nullable object goes an int flag, 0 for null and 1 for present. The
 * list also carries its size so the reader knows how many elements to read. GdxWallpaperCreator
 * consumes exactly the same sequence.
 */
package com.dalbenex.wallpaper.widget

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.dalbenex.wallpaper.widget.wallpaperbg.WallpaperBGConfig

@Keep
data class GdxWallpaper(
    var gdxWidgetConfigs: List<GdxWidget>?,
    var wallpaperConfig: WallpaperBGConfig?,
    var downloadUrl: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * For example, two widgets, a null config and a URL are written as 1, 2, widget, widget, 0,
     * then the string.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (gdxWidgetConfigs == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(gdxWidgetConfigs!!.size)
            for (x in gdxWidgetConfigs!!) {
                // writeParcelable stores each element's class name with its contents, so
                // readParcelable can find that class's CREATOR.
                dest.writeParcelable(x, flags)
            }
        }
        if (wallpaperConfig == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The config is written inline with no class name, so the reader must call
            // WallpaperBGConfig.CREATOR directly, as it does below.
            wallpaperConfig!!.writeToParcel(dest, flags)
        }
        dest.writeString(downloadUrl)
    }

    class GdxWallpaperCreator : Parcelable.Creator<GdxWallpaper> {
        override fun createFromParcel(source: Parcel): GdxWallpaper {
            // A flag of 0 means the list was null. Otherwise the next int is the element count
            // written by writeToParcel.
            var gdxWidgetConfigs = if (source.readInt() == 0) {
                null
            } else {
                val temp = source.readInt()
                // The list is built with nullable elements and then cast to List<GdxWidget>
                // without any per-element check.
                @Suppress("UNCHECKED_CAST")
                mutableListOf<GdxWidget?>().apply {
                    repeat(temp) {
                        // GdxWallpaper's class loader is used to resolve the widget class named in
                        // the stream.
                        add(source.readParcelable(GdxWallpaper::class.java.classLoader))
                    }
                } as List<GdxWidget>
            }
            val wallpaperConfig = if (source.readInt() == 0) {
                null
            } else {
                WallpaperBGConfig.CREATOR.createFromParcel(source)
            }
            // readString returns null when writeString was given null, so a missing URL survives
            // the round trip.
            val downloadUrl = source.readString()
            return GdxWallpaper(
                gdxWidgetConfigs,
                wallpaperConfig,
                downloadUrl
            )
        }

        override fun newArray(size: Int): Array<GdxWallpaper?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GdxWallpaper> = GdxWallpaperCreator()
    }


}
