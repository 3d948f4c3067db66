package com.bralerix

import androidx.annotation.Keep

/**
 * One falling element: its image, density (mass per area) and shape (1 is round).
 */
@Keep
data class Element(
    val url: String,
    val density: Float,
    val shape: Int
)
