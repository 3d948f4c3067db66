/*
 * Holds a content string and an emojiID, is Java-serializable, and is the element type mapped by
 * the TalleTor JSON mapper.
 */
package com.bralerix.talletor.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

import java.io.Serializable

@JsonObject
class TalleTor() : Serializable {
    // Readable as null before being set, but null may not be written.
    @JsonField(name = ["content"])
    var content: String? = null
        set(value) {
            // Assigning null throws a NullPointerException here, which is why the mappers only
            // assign non-null strings.
            field = value!!
        }

    @JsonField(name = ["emojiID"])
    var emojiID: String? = null
        set(value) {
            field = value!!
        }

    /**
     * Goes through the setters, so both arguments must be non-null.
     */
    constructor(content: String, emojiID: String) : this() {
        this.content = content
        this.emojiID = emojiID
    }
}
