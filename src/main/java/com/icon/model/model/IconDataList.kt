/*
 * One section's icon packs, as listed inside an IconDataSections page.
 */
package com.icon.model.model

import androidx.annotation.Keep

@Keep
data class IconDataList(
    val items: List<IconBean>
)
