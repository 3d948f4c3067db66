/*
 * List row model whose adapter type is the constructor viewType. Background, icon and colour flag
 * are mutable and left out of equals and hashCode.
 */
package com.bralerix.zallerio.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ZalleRioBarActionItem(val viewType: Int) : MultiItemEntity {
    override val itemType: Int
        get() = viewType
    var bgResId: Int = 0
    var iconResId: Int = 0
    var isBgColor: Boolean = false

    override fun toString(): String {
        return "ZalleRioBarActionItem(viewType=$viewType, bgResId=$bgResId, iconResId=$iconResId, isBgColor=$isBgColor)"
    }
}
