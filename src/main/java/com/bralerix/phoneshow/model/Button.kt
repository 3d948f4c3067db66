/*
 * Button data with an id, an animation number, accept and decline strings and a selected flag. It
 * moves through Parcel in a fixed field order. Its JSON mapping carries none of these fields.
 */
package com.bralerix.phoneshow.model

import android.os.Parcel
import android.os.Parcelable

import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
class Button() : Parcelable {

    var id: String? = null
    var anim: Int = 0
    var accept: String? = null
    var decline: String? = null
    var isSelected: Boolean = false

    constructor(
        id: String? = null,
        anim: Int = 0,
        accept: String? = null,
        decline: String? = null,
        isSelected: Boolean = false
    ) : this() {
        this.id = id
        this.anim = anim
        this.accept = accept
        this.decline = decline
        this.isSelected = isSelected
    }

    override fun describeContents() = 0

    /**
     * The write order of string, int, string, string, int must match the read order in
     * createFromParcel, or the fields shift.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(anim)
        parcel.writeString(accept)
        parcel.writeString(decline)
        // The boolean is stored as 1 or 0, and createFromParcel reads any non-zero value as true.
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Button> {
        override fun createFromParcel(parcel: Parcel) = Button(
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<Button>(size)
    }
}
