package com.zalrara.parallax.image.feature.parallax.model

import androidx.annotation.Keep

/**
 * A parallax wallpaper: a background colour and its layers, back to front.
 */
@Keep
data class Parallax(
    val bgColor: String?,
    val elements: List<Element>
)
