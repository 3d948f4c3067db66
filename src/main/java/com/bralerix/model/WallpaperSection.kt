package com.bralerix.model

import androidx.annotation.Keep

@Keep
data class WallpaperSection(
    val items: List<Wallpaper>
)
