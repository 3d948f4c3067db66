package com.zalrara.parallax.image.feature.parallax.model

import androidx.annotation.Keep

/**
 * One parallax layer: its image and how far it moves with the phone, as a share of the screen.
 */
@Keep
data class Element(
    val url: String,
    val tx: Float,
    val ty: Float
)
