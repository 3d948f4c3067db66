package com.bralerix.model.couple

import androidx.annotation.Keep
import com.bralerix.model.WallpaperSection

/**
 * One page of paired (double) wallpapers. offset is where the next page starts; -1 when there is
 * none.
 */
@Keep
data class CoupleWallpaperData(
    val sections: List<WallpaperSection>?,
    val offset: Int
)
