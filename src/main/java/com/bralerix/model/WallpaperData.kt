package com.bralerix.model

import androidx.annotation.Keep

/**
 * One page of wallpapers. offset is where the next page starts; -1 when there is none.
 */
@Keep
data class WallpaperData(
    val sections: List<WallpaperSection>?,
    val offset: Int
)
