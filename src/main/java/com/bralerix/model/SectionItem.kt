/*
 * Describes a section by key, title, layout code and grid size, and clamps the grid to 1..3.
 * Sections with equal keys are equal, and all four fields are parcelled in constructor order.
 */
package com.bralerix.model

import android.os.Parcel
import android.os.Parcelable

data class SectionItem(
    val key: String = "",
    val title: String? = "",
    val layout: Int = 0,
    @GridType
    private val grid: Int = 3
) : Parcelable {

    /**
     * Clamps grid into 1..3: 0 gives 1, 5 gives 3, and 2 stays 2.
     */
    @GridType
    val effectGrid = when {
        grid < 1 -> 1
        grid > 3 -> 3
        else -> grid
    }

    /**
     * Equality and hashCode use only key. Sections that differ just in title, layout or grid are
     * equal and collide as set or map keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SectionItem) return false

        if (key != other.key) return false

        return true
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(key)
        out.writeString(title)
        out.writeInt(layout)
        // The raw grid is written, not effectGrid, so clamping runs again when the parcel is read.
        out.writeInt(grid)
    }

    class Layout {
        companion object {
            const val VERTICAL_ROUND_RECT_RATIO_SCREEN = 0
            const val HORIZONTAL_ROUND_RECT = 1
            const val HORIZONTAL_CIRCLE = 2
            const val VERTICAL_ROUND_RECT_RATIO_2 = 3
            const val VERTICAL_ROUND_RECT_RATIO_SCREEN_SINGLE_DETAIL = 4
            const val HORIZONTAL_ROUND_RECT_RATIO_SCREEN = 5

            fun isHorizontalLayout(layout: Int) = (HORIZONTAL_ROUND_RECT_RATIO_SCREEN == layout)
        }
    }

    class ContentType {
        companion object {
            const val WALLPAPER_FEED = 0
            const val WALLPAPER_CATEGORY = 100
        }
    }

    /**
     * SOURCE retention marks the allowed grid values for source checks only; the annotation is not
     * kept in compiled code.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class GridType {
        companion object {
            const val GRID_BIG_ITEM = 1
            const val GRID_MEDIUM_ITEM = 2
            const val GRID_SMALL_ITEM = 3
        }
    }

    class Creator : Parcelable.Creator<SectionItem> {
        override fun newArray(size: Int): Array<SectionItem?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): SectionItem {
            // Reads follow writeToParcel's order. A null key read here throws because of the !!
            // assertion.
            return SectionItem(parcel.readString()!!, parcel.readString(), parcel.readInt(), parcel.readInt())
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
