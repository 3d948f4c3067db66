package com.bralerix

import android.graphics.drawable.Drawable

/**
 * A loaded element, ready to draw.
 */
class DrawableElement(
    val drawable: Drawable,
    val density: Float,
    val round: Boolean
)
