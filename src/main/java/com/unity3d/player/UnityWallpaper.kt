/*
 * Wraps one nullable asset URL so it can be passed through a Parcel. The named Creator class reads
 * the single string back, and the companion object exposes an instance of it as the static CREATOR
 * field that Android requires.
 */
package com.unity3d.player

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class UnityWallpaper(
        var assetUrl: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // This is the only value written, so Creator must read exactly one string.
        out.writeString(assetUrl)
    }

    class Creator : Parcelable.Creator<UnityWallpaper> {
        override fun createFromParcel(parcel: Parcel): UnityWallpaper {
            return UnityWallpaper(parcel.readString())
        }

        override fun newArray(size: Int): Array<UnityWallpaper?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnityWallpaper> = Creator()
    }

}
