package com.bralerix.customize.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

/**
 * A named group of DIY backgrounds (remote-config key diy_bg).
 */
@JsonObject
class BackgroundGroup {
    @JsonField(name = ["name"])
    var name: String? = null

    @JsonField(name = ["resources"])
    var resources: List<Background>? = null
}
