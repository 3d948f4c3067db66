/*
 * Holds row, column and frame counts plus a per-frame duration, and moves them through a Parcel in
 * a fixed order: three ints, then one float.
 */
package com.dalbenex.wallpaper.widget

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class AnimationConfig(
    val row: Int,
    val column: Int,
    val frames: Int,
    val frameDuration: Float,
    ) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel reads three ints and then a float, so this order and these types must stay
     * in step with it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(row)
        dest.writeInt(column)
        dest.writeInt(frames)
        dest.writeFloat(frameDuration)
    }

    class AnimationConfigCreator : Parcelable.Creator<AnimationConfig> {
        override fun createFromParcel(source: Parcel): AnimationConfig {
            return AnimationConfig(
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readFloat()
            )
        }

        override fun newArray(size: Int): Array<AnimationConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnimationConfig> = AnimationConfigCreator()
    }


}
