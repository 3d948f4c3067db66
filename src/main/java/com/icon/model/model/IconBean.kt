/*
 * Holds one icon pack as fields Gson can fill, and passes it between components as a Parcelable
 * that carries its JSON text.
 */
package com.icon.model.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.Gson

/**
 * One icon pack as the server sends it.
 */
@Keep
class IconBean : Parcelable {
    var key: String? = null
    var title: String? = null
    var thumbUrl: String? = null
    var isVip: Boolean = false
    var author: Author? = null
    var content: Content? = null
    var iconContent: IconContent? = null

    @Keep
    class Author {
        var name: String? = null
    }

    @Keep
    class Content {
        var imageUrl: String? = null
    }

    @Keep
    class IconContent {
        var iconConfigs: List<Icon>? = null
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The parcel carries the pack as its JSON text.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // flags are unused; the nested Author, Content and IconContent go into the same JSON text.
        out.writeString(Gson().toJson(this))
    }

    class Creator : Parcelable.Creator<IconBean> {
        override fun newArray(size: Int): Array<IconBean?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): IconBean {
            // Rebuilds the pack from the one string that writeToParcel wrote.
            return Gson().fromJson(parcel.readString(), IconBean::class.java)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field Android looks up to unparcel.
         */
        @JvmField
        val CREATOR = Creator()
    }
}
