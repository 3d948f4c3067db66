/*
 * Gallery option entry holding a drawable id, defaulting to the gallery icon.
 */
package com.bralerix.customize.model

import com.halokeyboard.led.theme.rgb.R

data class GalleryBackground
(val resId: Int = R.drawable.ic_customize_gallery) {
    override fun toString(): String {
        return "GalleryBackground(resId=$resId)"
    }
}
