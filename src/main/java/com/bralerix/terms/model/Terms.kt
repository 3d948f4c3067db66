/*
 * Serializable model holding a content string and an emoji ID, both mapped to same-named JSON
 * fields.
 */
package com.bralerix.terms.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

import java.io.Serializable

@JsonObject
class Terms : Serializable {
    @JsonField(name = arrayOf("content"))
    var content: String? = null

    @JsonField(name = arrayOf("emojiID"))
    var emojiID: String? = null

    /**
     * The mapper's parse builds through this constructor.
     */
    constructor() {}

    constructor(content: String, emojiID: String) {
        this.content = content
        this.emojiID = emojiID
    }
}
