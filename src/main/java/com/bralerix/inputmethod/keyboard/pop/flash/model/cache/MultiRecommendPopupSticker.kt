/*
 * Holds one popup sticker's identifiers, GIF address and size, built empty for the JSON mapper,
 * from explicit values, or from a Parcel; width and height are 0 until set.
 */
package com.bralerix.inputmethod.keyboard.pop.flash.model.cache

import android.os.Parcel
import android.os.Parcelable

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
class MultiRecommendPopupSticker : Parcelable {
    @JsonField
    var resId: String? = null

    @JsonField
    var tag: String? = null

    @JsonField
    var gifUrl: String? = null

    @JsonField
    var width = 0

    @JsonField
    var height = 0

    constructor()

    constructor(
        resId: String?,
        tag: String?,
        gifUrl: String?,
        width: Int,
        height: Int
    ) {
        this.resId = resId
        this.tag = tag
        this.gifUrl = gifUrl
        this.width = width
        this.height = height
    }

    /**
     * This order is a contract with the Parcel constructor, which reads the three strings and then
     * the two ints in the same sequence; changing only one side shifts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(resId)
        dest.writeString(tag)
        dest.writeString(gifUrl)
        dest.writeInt(width)
        dest.writeInt(height)
    }

    constructor(parcel: Parcel) {
        resId = parcel.readString()
        tag = parcel.readString()
        gifUrl = parcel.readString()
        width = parcel.readInt()
        height = parcel.readInt()
    }
    /**
     * Returning 0 says that nothing written needs special handling, such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MultiRecommendPopupSticker> {
        override fun createFromParcel(source: Parcel): MultiRecommendPopupSticker {
            return MultiRecommendPopupSticker(source)
        }

        override fun newArray(size: Int): Array<MultiRecommendPopupSticker?> {
            return arrayOfNulls(size)
        }
    }
}
