package com.zalrara.parallax.image.feature.parallax.model

import android.graphics.Bitmap

/**
 * A loaded parallax layer.
 */
class BitmapElement(
    val bitmap: Bitmap,
    val tx: Float,
    val ty: Float
)
