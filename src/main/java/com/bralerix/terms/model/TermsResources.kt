/*
 * Serializable model for a group of Terms with display text and a subcategory; type and isResData
 * are kept only in memory.
 */
package com.bralerix.terms.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

import java.io.Serializable
import java.util.ArrayList

@JsonObject
class TermsResources : Serializable {
    @JsonField(name = arrayOf("content"))
    var content: ArrayList<Terms>? = null

    @JsonField(name = arrayOf("displayContent"))
    var displayContent: String? = null

    @JsonField(name = arrayOf("subCategory"))
    var subCategory: String? = null
    var type: Int = 0
    var isResData: Boolean = false

    constructor() {}

    constructor(content: ArrayList<Terms>, displayContent: String, subCategory: String, type: Int) {
        this.content = content
        this.displayContent = displayContent
        this.subCategory = subCategory
        this.type = type
        // Only this constructor sets isResData, so objects built by the JSON mapper through the
        // no-argument constructor keep it false.
        this.isResData = true
    }

    override fun toString(): String {
        return subCategory + "  \n" + type + " \n" + isResData + "\n"
    }
}
