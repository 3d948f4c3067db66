/*
 * List row model pairing an adapter view type with an optional resource; itemType just mirrors
 * viewType.
 */
package com.bralerix.zallerio.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ZalleRioBarItem(val viewType: Int, val zalleRioRes: ZalleRioResouce? = null) : MultiItemEntity {

    override val itemType: Int
        get() = viewType

    override fun toString(): String {
        return "ZalleRioBarItem(viewType=$viewType, zalleRioRes=$zalleRioRes, itemType=$itemType)"
    }
}
