package com.bralerix

import androidx.annotation.Keep

/**
 * A gravity wallpaper as saved and drawn: background colour and image, and the falling elements.
 */
@Keep
data class BoxElements(
    val bgColor: String?,
    val bgUrl: String,
    val elements: List<Element>
)
