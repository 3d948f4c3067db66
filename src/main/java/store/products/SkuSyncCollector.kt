package store.products

import kotlinx.coroutines.flow.FlowCollector

internal object SkuSyncCollector : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Only state 1 acts; every other billing state is ignored.
        when (value) {
            // Billing state 1 starts watching the subscription SKUs
            1 -> {
                Subscribes.observeSkus(ProductIds.subscriptionProductIds)
            }
        }
    }
}
