/*
 * A page of wallpapers with its paging numbers, kept intact by @Keep.
 */
package com.bralerix.model

import androidx.annotation.Keep

@Keep
data class LiveWallpaperEntity(
    var wallpaper_list: List<Wallpaper>?,
    val pageNum: Int,
    val pageSize: Int,
)
