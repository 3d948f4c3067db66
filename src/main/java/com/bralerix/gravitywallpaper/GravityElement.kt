/*
 * Describes one falling element by image URL, density and shape code, and can be sent through a
 * Parcel. writeToParcel and GravityElementCreator must keep the same field order, url then density
 * then shape, or reading back gives wrong values.
 */
package com.bralerix.gravitywallpaper

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class GravityElement(
    val url: String,
    val density: Float,
    val shape: Int
) : Parcelable {
    class GravityElementCreator : Parcelable.Creator<GravityElement> {
        override fun createFromParcel(parcel: Parcel): GravityElement {
            return GravityElement(
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<GravityElement?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(url)
            writeFloat(density)
            writeInt(shape)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field the Android Parcelable machinery looks up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<GravityElement> = GravityElementCreator()
    }
}
