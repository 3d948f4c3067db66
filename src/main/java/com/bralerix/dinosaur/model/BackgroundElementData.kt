/*
 * A Parcelable and Serializable record of one element's offset ratio and frame count, written to a
 * Parcel and rebuilt through CREATOR.
 */
package com.bralerix.dinosaur.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class BackgroundElementData(
    val offsetRatio: Float,
    /**
     * 帧数
     */
    val frames: Int
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes offsetRatio, then frames; createFromParcel reads them back in this same order, so
     * both methods must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(offsetRatio)
        dest.writeInt(frames)
    }

    class Creator : Parcelable.Creator<BackgroundElementData> {
        override fun createFromParcel(source: Parcel): BackgroundElementData {
            return BackgroundElementData(
                source.readFloat(),
                source.readInt()
            )
        }

        override fun newArray(size: Int): Array<BackgroundElementData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BackgroundElementData> = Creator()
    }
}
