/*
 * A titled group of wallpapers with its offset, kept intact by @Keep.
 */
package com.bralerix.model

import androidx.annotation.Keep

@Keep
data class MixData(
    val title: String?,
    val items: List<Wallpaper>,
    val offset: Int
)
