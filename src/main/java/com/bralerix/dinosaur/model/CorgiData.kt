/*
 * A Parcelable and Serializable description of the character: a list of sprite strings and one
 * jump string, written and read back through CREATOR.
 */
package com.bralerix.dinosaur.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CorgiData(
    val spritePlayers: List<String>,
    val jump: String
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order must match createFromParcel: the string list first, then the jump string.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(spritePlayers)
        dest.writeString(jump)
    }

    class Creator : Parcelable.Creator<CorgiData> {
        override fun createFromParcel(source: Parcel): CorgiData {
            // The !! assertions throw if the parcel yields a null list or string.
            return CorgiData(
                source.createStringArrayList()!!,
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CorgiData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CorgiData> = Creator()
    }
}
