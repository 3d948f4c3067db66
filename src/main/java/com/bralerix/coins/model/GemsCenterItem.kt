/*
 * Closed set of item kinds sharing mutable gems and enabled fields; purchases also carry skuIndex.
 */
package com.bralerix.coins.model

sealed class GemsCenterItem {
    var gems: Int = 0
    var isEnabled: Boolean = false

    class PurchaseGems : GemsCenterItem() {
        var skuIndex: Int = 0
    }

    class WatchVideo : GemsCenterItem()

    class DailyGift : GemsCenterItem()

    class GetVip : GemsCenterItem()
}
