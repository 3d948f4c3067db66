package com.bralerix.zallerio.model

import adapter.ZalleRioItem

/**
 * Equals and hashCode use only viewType; the mutable resource fields are ignored.
 */
data class ZalleRioBarActionItem(val viewType: Int) : ZalleRioItem {
    override val itemType: Int
        get() = viewType
    var bgResId: Int = 0
    var iconResId: Int = 0
    var isBgColor: Boolean = false

    override fun toString(): String {
        return "ZalleRioBarActionItem(viewType=$viewType, bgResId=$bgResId, iconResId=$iconResId, isBgColor=$isBgColor)"
    }
}
