/*
 * LoganSquare model of one background, plus a local downloading flag that JSON never reads or
 * writes.
 */
package com.bralerix.customize.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

import java.io.File

@JsonObject
class Background {
    @JsonField(name = ["background"])
    var background: String? = null

    @JsonField(name = ["id"])
    var id = 0

    @JsonField(name = ["thumbnail"])
    var thumbnail: String? = null

    /**
     * Not annotated, so mapping ignores it; only the two setters below change it.
     */
    var isDownloading = false
        private set

    fun setDownloading() {
        isDownloading = true
    }

    fun setDownloadingEnd() {
        isDownloading = false
    }

    /**
     * background 中包含bg名称
     */
    fun getBackgroundImageName(): String? {
        val bg = background ?: return null
        if (bg.isBlank()) {
            return null
        }
        val lastProvider = bg.lastIndexOf(File.separator)
        // Returns the text after the last separator, e.g. "a/b/c.png" gives "c.png". A trailing
        // separator, as in "a/b/", puts the index past the end and gives null.
        return if (lastProvider + 1 in bg.indices) {
            bg.substring(lastProvider + 1)
        } else null
    }
}
