/*
 * Carries a tag and a list of popup stickers, filled either from JSON through the LoganSquare
 * annotations or from a Parcel.
 */
package com.bralerix.inputmethod.keyboard.pop.flash.model.cache

import android.os.Parcel
import android.os.Parcelable

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
class MultiRecommendGroup() : Parcelable {
    @JsonField(name = ["popupList"])
    var popupList: List<MultiRecommendPopupSticker?>? = null

    @JsonField
    var tag: String? = null

    /**
     * Reads in exactly the order writeToParcel writes, list first and then tag; a null list is
     * written as length -1 and comes back as null.
     */
    constructor(source: Parcel) : this() {
        popupList = source.createTypedArrayList(MultiRecommendPopupSticker.CREATOR)
        tag = source.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(popupList)
        dest.writeString(tag)
    }

    /**
     * Returning 0 says that nothing written needs special handling, such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MultiRecommendGroup> {
        override fun createFromParcel(source: Parcel): MultiRecommendGroup {
            return MultiRecommendGroup(source)
        }

        override fun newArray(size: Int): Array<MultiRecommendGroup?> {
            return arrayOfNulls(size)
        }
    }
}
