/*
 * Holds a list of TalleTor entries with display and subcategory strings, plus type and isResData,
 * which have no JSON annotation and so are not mapped.
 */
package com.bralerix.talletor.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

import java.io.Serializable
import java.util.ArrayList

@JsonObject
class TalleTorResources() : Serializable {

    // Readable as null before being set, but null may not be written.
    @JsonField(name = ["content"])
    var content: ArrayList<TalleTor>? = null
        set(value) {
            // Same non-null rule as the other fields: assigning null throws.
            field = value!!
        }

    @JsonField(name = ["displayContent"])
    var displayContent: String? = null
        set(value) {
            field = value!!
        }

    @JsonField(name = ["subCategory"])
    var subCategory: String? = null
        set(value) {
            field = value!!
        }

    var type: Int = 0

    var isResData: Boolean = false

    constructor(
        content: ArrayList<TalleTor>,
        displayContent: String,
        subCategory: String,
        type: Int
    ) : this() {
        this.content = content
        this.displayContent = displayContent
        this.subCategory = subCategory
        this.type = type
        // The no-argument constructor leaves isResData false, so only instances built through this
        // constructor read true.
        this.isResData = true
    }

    override fun toString(): String {
        // An instance parsed from {} prints "null  \n0 \nfalse\n", since a null subCategory is
        // rendered as null.
        return "$subCategory  \n$type \n$isResData\n"
    }
}
