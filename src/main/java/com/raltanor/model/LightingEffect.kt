package com.raltanor.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

/**
 * A key-press effect (remote-config key keyboard_effects): its name, preview image and lottie
 * effect.
 */
@JsonObject
class LightingEffect {
    @JsonField(name = arrayOf("name"))
    var name: String? = null

    @JsonField(name = arrayOf("effectPreview"))
    var effectPreview: String? = null

    @JsonField(name = arrayOf("btnEffect"))
    var btnEffect: String? = null
}
