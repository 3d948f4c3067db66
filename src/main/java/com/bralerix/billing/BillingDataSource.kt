/*
 * Wraps one Play Billing client and mirrors its state into flows. initBillingClient connects, and
 * onBillingSetupFinished then marks the state ready, queries details for each registered sku type
 * and refreshes purchases in the background. Skus must be registered through addSkus so that their
 * flows exist and get queried, and launchBillingFlow needs their details already loaded. Results
 * from onPurchasesUpdated and refreshPurchases both pass through processPurchases, which verifies
 * the signature, records ownership, then consumes auto-consume skus or acknowledges the rest.
 */
package com.bralerix.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Logging switch of the billing package, set from BillingConfig.isDebug.
 */
internal var DEBUG = false

/**
 * Talks to Play Billing: sku details, purchases and the buy flow. A purchase counts only when its
 * signature verifies against publicKey.
 */
class BillingDataSource(
    private val application: Context,
    private val defaultScope: CoroutineScope,
    private val publicKey: String
) : PurchasesUpdatedListener, BillingClientStateListener {

    companion object {
        private const val TAG = "Billing/DataSource"

        // Billing states
        const val STATE_DISCONNECTED = 0
        /**
         * STATE_UNAVAILABLE follows a setup result other than OK. STATE_DISCONNECTED is the start
         * value and also the state after a lost connection or destroyBillingClient.
         */
        const val STATE_READY = 1
        const val STATE_UNAVAILABLE = 2
    }

    /**
     * Null until initBillingClient and again after destroyBillingClient. While it is null, calls
     * that need the client return early, report failure or do nothing.
     */
    private var billingClient: BillingClient? = null
    private val billingState = MutableStateFlow(STATE_DISCONNECTED)
    /**
     * Progress of the latest buy attempt. Being a state flow, it does not emit a value equal to
     * the current one, so a second FAILED in a row reaches no collector.
     */
    private val skuBuyProcess = MutableStateFlow(SkuBuyProcess.IDLE)

    // sku type ("subs" / "inapp") -> skus
    private val skuTypes = ConcurrentHashMap<String, MutableList<String>>()
    /**
     * Purchases of these skus are consumed rather than acknowledged, so they can be bought again.
     */
    private val autoConsumeSkus = mutableSetOf<String>()
    /**
     * One flow per sku, created on the first request from any caller. A flow handed out early
     * still receives details that arrive later, and it holds null until a query succeeds.
     */
    private val skuDetailsMap = ConcurrentHashMap<String, MutableStateFlow<SkuDetails?>>()
    private val purchasedMap = ConcurrentHashMap<String, MutableStateFlow<Boolean>>()
    /**
     * Holds the latest verified purchase per sku. A purchase covering several skus is stored under
     * each of them.
     */
    private val purchaseMap = ConcurrentHashMap<String, Purchase>()

    /**
     * The 8-slot buffer lets tryEmit succeed without suspending while collectors are slow. With no
     * collector the list is simply lost, since there is no replay.
     */
    private val newPurchaseFlow = MutableSharedFlow<List<String>>(extraBufferCapacity = 8)
    private val consumedFlow = MutableSharedFlow<List<String>>(extraBufferCapacity = 8)
    val newPurchases: SharedFlow<List<String>> = newPurchaseFlow.asSharedFlow()
    val consumedPurchases: SharedFlow<List<String>> = consumedFlow.asSharedFlow()

    /**
     * True from a successful launch until onPurchasesUpdated, so that onResume does not refresh
     * purchases while the buy dialog is still open.
     */
    var billingFlowInProcess = false
        private set

    fun initBillingClient() {
        // An existing client is reused, so a second call only starts its connection again.
        val client = billingClient ?: BillingClient.newBuilder(application)
            .setListener(this)
            .enablePendingPurchases()
            .build()
            .also { billingClient = it }
        client.startConnection(this)
    }

    fun destroyBillingClient() {
        billingClient?.endConnection()
        billingClient = null
        billingState.value = STATE_DISCONNECTED
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (DEBUG) {
            Log.d(TAG, "onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}")
        }
        // A failed setup leaves the client object in place. Because the client is not ready,
        // onCreate's reconnect check retries it.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            billingState.value = STATE_UNAVAILABLE
            return
        }
        billingState.value = STATE_READY
        // Types registered before the connection was ready are queried here. Types added later are
        // queried by addSkus itself.
        skuTypes.keys.forEach { querySkuDetails(it) }
        defaultScope.launch { refreshPurchases() }
    }

    override fun onBillingServiceDisconnected() {
        billingState.value = STATE_DISCONNECTED
    }

    fun onCreate() {
        // Reconnects a client that lost its connection.
        if (billingClient != null && !isBillingReady()) {
            billingClient?.startConnection(this)
        }
    }

    fun onResume() {
        // Picks up purchases made outside the app.
        if (isBillingReady() && !billingFlowInProcess) {
            defaultScope.launch { refreshPurchases() }
        }
    }

    fun onStop() {
        // The client is app-wide and stays connected.
    }

    fun onDestroy() {
        // The client is app-wide and stays connected.
    }

    /**
     * Reads the client's own readiness rather than billingState, and gives false while the client
     * is null.
     */
    fun isBillingReady() = billingClient?.isReady == true

    fun getBillingStateFlow(): Flow<Int> = billingState

    fun getSkuBuyProcessState(): Flow<SkuBuyProcess> = skuBuyProcess

    fun addSkus(skus: List<String>, skuType: String) {
        skuTypes.getOrPut(skuType) { mutableListOf() }.addAll(skus)
        // Both flows are created now, so a caller that collects before any query gets a flow that
        // is updated later.
        skus.forEach {
            detailsFlow(it)
            purchasedFlow(it)
        }
        if (isBillingReady()) {
            querySkuDetails(skuType)
        }
    }

    fun addAutoConsumeSkus(skus: List<String>) {
        autoConsumeSkus.addAll(skus)
    }

    private fun detailsFlow(sku: String) = skuDetailsMap.getOrPut(sku) { MutableStateFlow(null) }

    private fun purchasedFlow(sku: String) = purchasedMap.getOrPut(sku) { MutableStateFlow(false) }

    private fun querySkuDetails(skuType: String) {
        // Copies the list, so addSkus calls made during the query do not touch the list being
        // sent.
        val client = billingClient ?: return
        val skus = skuTypes[skuType]?.toList() ?: return
        val params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build()
        // Only skus present in the answer get details. Skus the store does not return stay null,
        // so canPurchase stays false for them.
        client.querySkuDetailsAsync(params) { billingResult, detailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                detailsList?.forEach { detailsFlow(it.sku).value = it }
            } else if (DEBUG) {
                Log.w(TAG, "querySkuDetails: ${billingResult.responseCode} ${billingResult.debugMessage}")
            }
        }
    }

    fun getSkuDetails(sku: String): Flow<SkuDetails?> = detailsFlow(sku)

    fun getSkuDetailsForValue(sku: String): SkuDetails? = skuDetailsMap[sku]?.value

    /**
     * Fails inside the flow when the sku was not added under this type.
     */
    fun getSkuPrice(sku: String, type: String): Flow<String> = flow {
        // Example: a sku added as subs but asked for as inapp throws IllegalArgumentException to
        // the collector. getSkuTitle and getSkuDescription make no such check.
        require(skuTypes[type]?.contains(sku) == true) { "$sku is not a $type sku" }
        emitAll(detailsFlow(sku).filterNotNull().map { it.price })
    }

    fun getSkuTitle(sku: String): Flow<String> = detailsFlow(sku).filterNotNull().map { it.title }

    fun getSkuDescription(sku: String): Flow<String> = detailsFlow(sku).filterNotNull().map { it.description }

    fun isPurchased(sku: String): Flow<Boolean> = purchasedFlow(sku)

    fun canPurchase(sku: String): Flow<Boolean> =
        combine(detailsFlow(sku), purchasedFlow(sku)) { details, purchased -> details != null && !purchased }

    fun getResultPurchase(sku: String): Purchase? = purchaseMap[sku]

    fun launchBillingFlow(activity: Activity, sku: String) {
        val client = billingClient
        // Reads the cached details without waiting, so buying before querySkuDetails has answered
        // fails at once.
        val details = skuDetailsMap[sku]?.value
        if (client == null || !client.isReady || details == null) {
            if (DEBUG) {
                Log.w(TAG, "launchBillingFlow: $sku can't be bought now")
            }
            skuBuyProcess.value = SkuBuyProcess.FAILED
            return
        }
        val params = BillingFlowParams.newBuilder().setSkuDetails(details).build()
        val result = client.launchBillingFlow(activity, params)
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // OK only means the dialog opened. The outcome arrives later in onPurchasesUpdated.
            billingFlowInProcess = true
            skuBuyProcess.value = SkuBuyProcess.START
        } else {
            skuBuyProcess.value = SkuBuyProcess.FAILED
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Cleared first for every result, so the next onResume may refresh again.
        billingFlowInProcess = false
        skuBuyProcess.value = when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK ->
                if (processPurchases(purchases.orEmpty(), true)) SkuBuyProcess.PURCHASED else SkuBuyProcess.FAILED
            BillingClient.BillingResponseCode.USER_CANCELED -> SkuBuyProcess.CANCELED
            else -> SkuBuyProcess.FAILED
        }
    }

    /**
     * Returns false when the client is not ready or a query failed.
     */
    suspend fun refreshPurchases(): Boolean {
        val client = billingClient ?: return false
        var success = true
        for ((type, skus) in skuTypes) {
            // Suspends on the callback, so the types are queried one after another.
            val (result, purchases) = suspendCancellableCoroutine<Pair<BillingResult, List<Purchase>>> { cont ->
                client.queryPurchasesAsync(type) { billingResult, list -> cont.resume(billingResult to list) }
            }
            // A failed type makes the result false, but the loop goes on with the other types and
            // leaves this type's ownership as it was.
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                success = false
                continue
            }
            // A sku without a purchase in the answer is no longer owned.
            skus.filter { sku -> purchases.none { sku in it.skus } }.forEach {
                // Example: with skus a and b under the type and only a purchase of a in the
                // answer, b is removed and marked not owned, then processPurchases marks a as
                // owned.
                purchaseMap.remove(it)
                purchasedFlow(it).value = false
            }
            // With isNew false, restored purchases are not emitted on newPurchases. Unacknowledged
            // ones are still acknowledged, and auto-consume ones are still consumed.
            processPurchases(purchases, false)
        }
        return success
    }

    /**
     * Marks verified purchases as owned and consumes or acknowledges them. Returns whether any was
     * verified.
     */
    private fun processPurchases(purchases: List<Purchase>, isNew: Boolean): Boolean {
        var verified = false
        for (purchase in purchases) {
            // Pending purchases are skipped without being acknowledged. A later refresh handles
            // them once they are PURCHASED.
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue
            // A purchase that fails the signature check leaves ownership untouched and is neither
            // consumed nor acknowledged.
            if (!Security.verifyPurchase(publicKey, purchase.originalJson, purchase.signature)) {
                if (DEBUG) {
                    Log.w(TAG, "processPurchases: signature check failed for ${purchase.skus}")
                }
                continue
            }
            verified = true
            purchase.skus.forEach {
                purchaseMap[it] = purchase
                purchasedFlow(it).value = true
            }
            if (isNew) {
                newPurchaseFlow.tryEmit(purchase.skus)
            }
            // A single auto-consume sku in a purchase with several skus makes the whole purchase
            // consumed.
            if (purchase.skus.any { it in autoConsumeSkus }) {
                consume(purchase)
            } else if (!purchase.isAcknowledged) {
                acknowledge(purchase)
            }
        }
        return verified
    }

    private fun consume(purchase: Purchase) {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        // Ownership was set to true above and is cleared only when the consume succeeds, so an
        // auto-consume sku shows as owned until then. A failure is only logged under DEBUG.
        billingClient?.consumeAsync(params) { billingResult, _ ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                purchase.skus.forEach {
                    purchaseMap.remove(it)
                    purchasedFlow(it).value = false
                }
                consumedFlow.tryEmit(purchase.skus)
            } else if (DEBUG) {
                Log.w(TAG, "consume: ${billingResult.responseCode} ${billingResult.debugMessage}")
            }
        }
    }

    private fun acknowledge(purchase: Purchase) {
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        // The result is only logged. A failed acknowledge leaves isAcknowledged false, so the next
        // processing of that purchase tries again.
        billingClient?.acknowledgePurchase(params) { billingResult ->
            if (DEBUG) {
                Log.d(TAG, "acknowledge: ${billingResult.responseCode} ${billingResult.debugMessage}")
            }
        }
    }
}
