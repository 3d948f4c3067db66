/*
 * Carries a feed request's offset, page size and source size, and parcels the four ints in
 * constructor order.
 */
package com.bralerix.model

import android.os.Parcel
import android.os.Parcelable

data class ApiReqFeed(
    val offset: Int, val fetchSize: Int = 30, val sourceWidth: Int,
    val sourceHeight: Int
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(offset)
        out.writeInt(fetchSize)
        out.writeInt(sourceWidth)
        out.writeInt(sourceHeight)
    }

    class Creator : Parcelable.Creator<ApiReqFeed> {
        override fun newArray(size: Int): Array<ApiReqFeed?> {
            return arrayOfNulls(size)
        }

        /**
         * Values are read back by position, so this order must match writeToParcel's.
         */
        override fun createFromParcel(parcel: Parcel): ApiReqFeed {
            return ApiReqFeed(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
