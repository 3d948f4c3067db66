/*
 * Describes one widget: an optional root path, its AlignPadding, a type code, a list of resource
 * names, an optional AnimationConfig, an optional scale and two padding floats. It moves through a
 * Parcel in constructor order. Non-null objects are written inline with no marker. Nullable
 * animationConfig and scale get a 0/1 flag first, and GdxWidgetCreator reads them back in the same
 * sequence.
 */
package com.dalbenex.wallpaper.widget

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.dalbenex.wallpaper.AlignPadding

@Keep
open class GdxWidget(
    var rootPath: String?,
    var alignPadding: AlignPadding,
    val type: Int,
    val resList: MutableList<String>,
    val animationConfig: AnimationConfig? = null,
    var scale: Float?,
    var padding: Float = 0f,
    var paddingCenter: Float = 0f
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(rootPath)
        // alignPadding is non-null, so it is written inline with no flag, and the reader calls
        // AlignPadding.CREATOR directly.
        alignPadding.writeToParcel(dest, flags)
        dest.writeInt(type)
        // resList is non-null, so writeStringList never writes a null list, which keeps the
        // reader's !! on createStringArrayList from throwing.
        dest.writeStringList(resList)
        if (animationConfig == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            animationConfig.writeToParcel(dest, flags)
        }
        // A scale of 1.5 is written as 1 followed by 1.5, while null is written as just 0. The
        // reader therefore reads a float only after it sees the flag 1.
        if (scale == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(scale!!)
        }
        dest.writeFloat(padding)
        dest.writeFloat(paddingCenter)
    }

    class GdxWidgetCreator : Parcelable.Creator<GdxWidget> {
        override fun createFromParcel(source: Parcel): GdxWidget {
            // Kotlin evaluates these arguments left to right, so the reads happen in write order,
            // and each flag is consumed right before its optional value.
            return GdxWidget(
                source.readString(),
                AlignPadding.CREATOR.createFromParcel(source),
                source.readInt(),
                source.createStringArrayList()!!,
                if (source.readInt() == 0) {
                    null
                } else {
                    AnimationConfig.CREATOR.createFromParcel(source)
                },
                if (source.readInt() == 0) {
                    null
                } else {
                    source.readFloat()
                },
                source.readFloat(),
                source.readFloat()
            )
        }

        override fun newArray(size: Int): Array<GdxWidget?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GdxWidget> = GdxWidgetCreator()
    }


}
