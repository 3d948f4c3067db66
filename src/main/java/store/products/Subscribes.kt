package store.products

import android.content.Context
import android.util.Log
import app.coins.GemsPurchaseViewModel
import com.bralerix.billing.Billing
import com.bralerix.billing.BillingConfig
import app.scope.AppScope
import config.store.PrefUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job

object Subscribes {
    /**
     * No replay, so collectors only get changes made after they subscribe; use subscribed for the
     * current value.
     */
    val stateFlow = MutableSharedFlow<Boolean>()
    @get:JvmName("subscribedValue")
    var subscribed = false
        private set

    /**
     * SupervisorJob keeps one failed billing coroutine from cancelling the others in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private var coinPackObserver: Job? = null


    fun getSubscribed() = subscribed

    fun isSubscribed() = subscribed

    fun init(application: Context) {
        Billing.initBilling(
            BillingConfig(
                false
            ).apply {
                publicKey = "YOUR_PLAY_LICENSE_KEY"
                defaultScope = scope
                this.application = application
            }
        )
        // "subs" and "inapp" are the Play Billing product types for subscriptions and one-time
        // purchases.
        Billing.billingRepository.addSkus(ProductIds.subscriptionProductIds, "subs")
        Billing.billingRepository.addSkus(ProductIds.getCoinProductIds(), "inapp")
        // Coins are consumed automatically so the same coin product can be bought again.
        Billing.billingRepository.addAutoConsumeSkus(ProductIds.getCoinProductIds())
        initSubscriptionObserver()
        initCoinPackObserver()
        // Holds the last saved state until billing reports a purchase change.
        subscribed = PrefUtils.getBoolean("is_adblock", false)
    }

    fun saveSubscriptionState(state: Boolean) {
        subscribed = state
        Log.e("is_adblock", "saveSubscriptionState $state")
        PrefUtils.putBoolean("is_adblock", state)
        // emit suspends, so it runs in a coroutine and this function returns at once.
        AppScope.scope.launch {
            stateFlow.emit(state)
        }
    }

    fun destroy() {
        Billing.destroyBilling()
    }

    fun observeSkus(skuList: List<String>) {
        observeSkuStates(skuList)
    }

    /**************************************************************
     * Monitor the overall state of the subscription package
     **************************************************************/

    private fun initSubscriptionObserver() {
        scope.launch {
            Billing.billingRepository.getBillingState().collect(SkuSyncCollector)
        }
    }

    /**
     * A consumed coin pack adds its coins, as many as the coin center offers for it, to the gem
     * balance (on the main thread). One observer per process, so each pack counts once.
     */
    private fun initCoinPackObserver() {
        if (coinPackObserver != null) return
        coinPackObserver = AppScope.scope.launch {
            Billing.billingRepository.consumedPurchases().collect { skus ->
                val purchase = GemsPurchaseViewModel()
                skus.map { ProductIds.getCoinProductIds().indexOf(it) }.filter { it >= 0 }
                    .forEach { purchase.setSku(purchase.createPurchaseGems(it).gems) }
            }
        }
    }

    /**************************************************************
     * Monitor the subscription status of the product combination
     **************************************************************/

    private fun observeSkuStates(skuList: List<String>) {
        scope.launch {
            val flows = mutableListOf<Flow<Boolean>>()
            skuList.forEach {
                flows.add(Billing.billingRepository.isSkuPurchased(it))
            }
            // Subscribed as soon as any of the SKUs is purchased
            combine(*flows.toTypedArray()) { it.contains(true) }.collect(StateCollector)
        }
    }

    fun refreshSubscribeState() {
        scope.launch {
            Billing.billingRepository.refreshPurchases()
        }
    }

    fun asReadonlyState(): SharedFlow<Boolean> {
        return stateFlow.asSharedFlow()
    }
}
