/*
 * A Parcelable and Serializable level description: a background image string, optional background
 * and foreground element lists with their sprite string lists, a coin string and the character
 * data. writeToParcel flattens it field by field, and Creator.createFromParcel reads it back in
 * the identical order, passing nested elements and the character to their own CREATORs. Each
 * nullable list is written as a 0 or 1 presence flag, then a size, then its items, so a null list
 * and an empty list stay distinct after the round trip.
 */
package com.bralerix.dinosaur.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class DinosaurData(
    /**
     * 背景图
     */
    val background: String,
    /**
     * 背景图元素
     */
    val backgroundElements: List<BackgroundElementData>?,
    /**
     * 背景图元素素材
     */
    val backgroundSprites: List<List<String>>?,
    /**
     * 前景元素
     */
    val foregroundElements: List<BackgroundElementData>? = null,
    /**
     * 前景元素素材
     */
    val foregroundSprites: List<List<String>>? = null,
    /**
     * 金币
     */
    val coin: String,
    /**
     * 角色
     */
    val corgi: CorgiData
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(background)
        // The presence flag 0 marks null, and nothing follows it; 1 is followed by the size and
        // each element, so an empty list writes 1 and then 0.
        if (backgroundElements == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(backgroundElements.size)
            for (data in backgroundElements) {
                // Each element appends its float and int inline, with no flag per item, so the
                // reader must take exactly size entries.
                data.writeToParcel(dest, flags)
            }
        }
        if (backgroundSprites == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(backgroundSprites.size)
            for (sprite in backgroundSprites) {
                // Each inner list goes through writeStringList, which stores its own length; [[a,
                // b], [c]] writes 1 and 2, then the two string lists.
                dest.writeStringList(sprite)
            }
        }
        if (foregroundElements == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(foregroundElements.size)
            for (data in foregroundElements) {
                data.writeToParcel(dest, flags)
            }
        }
        if (foregroundSprites == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(foregroundSprites.size)
            for (sprite in foregroundSprites) {
                dest.writeStringList(sprite)
            }
        }
        // The coin and the character come last, and the character's fields are appended inline,
        // not as a nested Parcelable with its own header.
        dest.writeString(coin)
        corgi.writeToParcel(dest, flags)
    }

    class Creator : Parcelable.Creator<DinosaurData> {
        override fun createFromParcel(source: Parcel): DinosaurData {
            // Reads must follow writeToParcel step by step; one mismatch shifts every later read
            // and corrupts the rebuilt object.
            val background = source.readString()!!
            var backgroundElements: MutableList<BackgroundElementData>? = null
            // A nonzero flag means the list was present; 0 leaves the variable null, not empty.
            if (source.readInt() != 0) {
                val backgroundElementsSize = source.readInt()
                // The ArrayList is sized to the count just read, so repeat fills it without
                // resizing.
                backgroundElements = ArrayList(backgroundElementsSize)
                repeat(backgroundElementsSize) {
                    backgroundElements.add(BackgroundElementData.CREATOR.createFromParcel(source))
                }
            }
            var backgroundSprites: MutableList<MutableList<String>>? = null
            if (source.readInt() != 0) {
                val backgroundSpritesSize = source.readInt()
                backgroundSprites = ArrayList(backgroundSpritesSize)
                repeat(backgroundSpritesSize) {
                    // The !! assertion throws if an inner list reads back as null.
                    backgroundSprites.add(source.createStringArrayList()!!)
                }
            }
            var foregroundElements: MutableList<BackgroundElementData>? = null
            if (source.readInt() != 0) {
                val foregroundElementsSize = source.readInt()
                foregroundElements = ArrayList(foregroundElementsSize)
                repeat(foregroundElementsSize) {
                    foregroundElements.add(BackgroundElementData.CREATOR.createFromParcel(source))
                }
            }
            var foregroundSprites: MutableList<MutableList<String>>? = null
            if (source.readInt() != 0) {
                val foregroundSpritesSize = source.readInt()
                foregroundSprites = ArrayList(foregroundSpritesSize)
                repeat(foregroundSpritesSize) {
                    foregroundSprites.add(source.createStringArrayList()!!)
                }
            }
            val coin = source.readString()!!
            // Builds the character from the rest of the parcel, matching the inline layout that
            // corgi.writeToParcel produced.
            val corgi = CorgiData.CREATOR.createFromParcel(source)
            return DinosaurData(background, backgroundElements, backgroundSprites, foregroundElements, foregroundSprites, coin, corgi)
        }

        override fun newArray(size: Int): Array<DinosaurData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DinosaurData> = Creator()
    }
}
