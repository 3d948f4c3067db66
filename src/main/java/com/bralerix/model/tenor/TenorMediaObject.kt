/*
 * Serializable media entry whose JsonField names bind the JSON keys dims, preview, size and url to
 * these properties. A missing size stays 0.
 */
package com.bralerix.model.tenor

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

import java.io.Serializable

@JsonObject
class TenorMediaObject : Serializable {

    @JsonField(name = ["dims"])
    var tenorDims: IntArray? = null
    @JsonField(name = ["preview"])
    var tenorPreview: String? = null
    @JsonField(name = ["size"])
    var tenorSize: Int = 0
    @JsonField(name = ["url"])
    var tenorUrl: String? = null
}
