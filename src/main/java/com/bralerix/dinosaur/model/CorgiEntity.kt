/*
 * Holds the character's decoded player sprites and jump bitmap alongside the source strings taken
 * from its CorgiData.
 */
package com.bralerix.dinosaur.model

import android.graphics.Bitmap

class CorgiEntity(
    corgiData: CorgiData,
    val spritePlayers: List<Bitmap>,
    val jump: Bitmap
) {
    val spritePlayerUrls = corgiData.spritePlayers
    val jumpUrl = corgiData.jump
}
