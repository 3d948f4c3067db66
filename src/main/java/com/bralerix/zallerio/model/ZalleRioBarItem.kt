package com.bralerix.zallerio.model

import adapter.ZalleRioItem

data class ZalleRioBarItem(val viewType: Int, val zalleRioRes: ZalleRioResouce? = null) : ZalleRioItem {

    /**
     * itemType always mirrors viewType, the value the adapter dispatches on.
     */
    override val itemType: Int
        get() = viewType

    override fun toString(): String {
        return "ZalleRioBarItem(viewType=$viewType, zalleRioRes=$zalleRioRes, itemType=$itemType)"
    }
}
