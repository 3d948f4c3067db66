/*
 * Holds the decoded bitmaps and element lists for one scene together with its corgi entity, and
 * keeps the background and coin URLs taken from the source DinosaurData.
 */
package com.bralerix.dinosaur.model

import android.graphics.Bitmap

class DinosaurEntity(
    dinosaurData: DinosaurData,
    val background: Bitmap,
    val backgroundElements: List<BackgroundElementEntity>?,
    val foregroundElements: List<BackgroundElementEntity>?,
    val coin: Bitmap,
    val corgi: CorgiEntity
) {
    val backgroundUrl: String? = dinosaurData.background
    val coinUrl: String? = dinosaurData.coin
}
