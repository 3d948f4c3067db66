/*
 * Carries a widget's width, height, four paddings and an integer alignment code as a Parcelable,
 * so it can be written to and rebuilt from a Parcel. The fields go out and come back in one fixed
 * order.
 */
package com.dalbenex.wallpaper

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class AlignPadding(
    val width: Float,
    val height: Float,
    val paddingTop: Float,
    val paddingLeft: Float,
    val paddingRight: Float,
    val paddingBottom: Float,
    val align: Int
) : Parcelable {
    override fun describeContents(): Int {
     return 0
    }

    /**
     * The write order is width, height, paddingTop, paddingLeft, paddingRight, paddingBottom,
     * align, and createFromParcel must read in that same order. The first six are all floats, so
     * swapping two writes would silently swap their values on read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(width)
        dest.writeFloat(height)
        dest.writeFloat(paddingTop)
        dest.writeFloat(paddingLeft)
        dest.writeFloat(paddingRight)
        dest.writeFloat(paddingBottom)
        dest.writeInt(align)
    }

    class AlignPaddingCreator : Parcelable.Creator<AlignPadding>{
        override fun createFromParcel(source: Parcel): AlignPadding {
            // Each positional argument maps in turn onto the constructor parameters, so the six
            // readFloat calls fill width through paddingBottom and readInt fills align.
            return AlignPadding(
                source.readFloat(),
                source.readFloat(),
                source.readFloat(),
                source.readFloat(),
                source.readFloat(),
                source.readFloat(),
                source.readInt()
            )
        }

        override fun newArray(size: Int): Array<AlignPadding?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR:Parcelable.Creator<AlignPadding> = AlignPaddingCreator()
    }
}
