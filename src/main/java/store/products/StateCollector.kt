/*
 * Passes each any-subscription-purchased flag to Subscribes, which stores and rebroadcasts it.
 */
package store.products

import kotlinx.coroutines.flow.FlowCollector

internal object StateCollector : FlowCollector<Boolean>{
    override suspend fun emit(value: Boolean) {
        Subscribes.saveSubscriptionState(value)
    }
}
