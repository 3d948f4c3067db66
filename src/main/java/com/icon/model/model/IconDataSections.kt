package com.icon.model.model

import androidx.annotation.Keep

/**
 * One page of icon packs. offset is where the next page starts; -1 when there is none.
 */
@Keep
data class IconDataSections(
    val sections: List<IconDataList>?,
    val offset: Int
)
