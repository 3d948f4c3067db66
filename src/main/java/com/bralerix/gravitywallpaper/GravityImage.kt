/*
 * Describes a whole gravity scene, meaning a background colour, a background URL and a list of
 * GravityElements, and sends it through a Parcel. Elements are written inline as a count followed
 * by each element's own fields. Two elements, for example, give bgColor, 2, element one, element
 * two, bgUrl. The creator reads them back in exactly that order.
 */
package com.bralerix.gravitywallpaper

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class GravityImage(
    val bgColor: String,
    val elements: List<GravityElement>,
    val bgUrl: String
) : Parcelable {
    class GravityImageCreator : Parcelable.Creator<GravityImage> {
        override fun createFromParcel(parcel: Parcel): GravityImage {
            val bgColor = parcel.readString()!!
            // The count written by writeToParcel, which tells how many element records follow
            // before bgUrl.
            val size = parcel.readInt()
            return GravityImage(
                bgColor,
                ArrayList<GravityElement>(size).apply {
                    repeat(size) {
                        add(GravityElement.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<GravityImage?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(bgColor)
            writeInt(elements.size)
            for (element in elements) {
                element.writeToParcel(this, flags)
            }
            writeString(bgUrl)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GravityImage> = GravityImageCreator()
    }
}
