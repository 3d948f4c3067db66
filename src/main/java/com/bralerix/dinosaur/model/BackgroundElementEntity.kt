/*
 * Pairs a BackgroundElementData's offsetRatio and frames with the element's sprite URL strings and
 * their decoded bitmaps.
 */
package com.bralerix.dinosaur.model

import android.graphics.Bitmap

class BackgroundElementEntity(backgroundElementData: BackgroundElementData, val spriteUrls: List<String>, val sprites: List<Bitmap>) {
    val offsetRatio = backgroundElementData.offsetRatio
    val frames = backgroundElementData.frames
}
