/*
 * Forwards every call to BillingDataSource and maps lifecycle events onto it. The SDK client is
 * set up and torn down only through the internal init and destroy methods. The public methods add
 * nothing of their own except the readiness check in refreshPurchases and the default product type
 * in getSkuPrice. They pass through products to auto-consume or query, purchase launches, and
 * flows of state, price, title, description and purchase status.
 */
package com.bralerix.billing

import android.app.Activity
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.flow.Flow

class BillingRepository(private val billingDataSource: BillingDataSource) : LifecycleEventObserver {

    companion object {
        private const val TAG = "Billing/Repository"
    }

    /**
     * runCatching turns any throwable into a failed Result instead of letting it escape; the
     * message is logged only when DEBUG is on, and the caller decides what to do with the Result.
     */
    internal fun destroyBillingSdkClient(): kotlin.Result<Unit> {
        val result = kotlin.runCatching {
            billingDataSource.destroyBillingClient()
        }
        result.exceptionOrNull()?.also { t ->
            if (DEBUG) {
                Log.d(TAG, "destroyBillingSdkClient: t = ${t.message}")
            }
        }
        return result
    }


    /**
     * Any throwable from client setup becomes false, so callers see success only as true;
     * Billing.initBilling does not look at this value.
     */
    internal fun initBillingSdkClient(): Boolean {
        return try {
            billingDataSource.initBillingClient()
            true
        } catch (t: Throwable) {
            if (DEBUG) {
                Log.d(TAG, "initBillingSdkClient: t = ${t.message}")
            }
            false
        }
    }

    /**
     * Only create, resume, stop and destroy reach the data source; start, pause and any other
     * event hit the else branch and return without a call. Events arrive only after this observer
     * is added to a lifecycle.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (DEBUG) {
            Log.i(TAG, "onStateChanged: source = $source , event = $event")
        }
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                billingDataSource.onCreate()
            }
            Lifecycle.Event.ON_RESUME -> {
                billingDataSource.onResume()
            }
            Lifecycle.Event.ON_STOP -> {
                billingDataSource.onStop()
            }
            Lifecycle.Event.ON_DESTROY -> {
                billingDataSource.onDestroy()
            }
            else -> return
        }
    }


    /**
     * 获取当前已购买的项
     *
     * @return 是否成功
     */
    suspend fun refreshPurchases() = if (billingDataSource.isBillingReady()) {
        // The data source is asked to refresh only when the client reports ready, so a false
        // result may mean either "not ready" or a failed refresh.
        billingDataSource.refreshPurchases()
    } else {
        false
    }

    /**
     * 需要消耗的商品
     *
     * @param skus        需要消耗的商品id
     */
    fun addAutoConsumeSkus(skus: List<String>) {
        billingDataSource.addAutoConsumeSkus(skus)
    }


    /**
     * 添加可查询的sku数据
     *
     * @param skus  商品id list
     * @param skuType  商品类型（订阅、内购）
     */
    fun addSkus(skus: List<String>, skuType: String) {
        billingDataSource.addSkus(skus, skuType)
    }


    /**
     * 购买商品
     *
     * @param sku 商品id
     * @param activity activity
     */
    fun buySku(
        activity: Activity,
        sku: String
    ) {
        // Argument order differs from buySku's parameters: the activity goes first, then the
        // product id.
        billingDataSource.launchBillingFlow(activity, sku)
    }


    /**
     * 是否可以购买该商品
     */
    fun canPurchase(sku: String) = billingDataSource.canPurchase(sku)


    /**
     * 已经购买消耗通知
     */
    fun consumedPurchases() = billingDataSource.consumedPurchases
    fun getBillingState(): Flow<Int> {
        return billingDataSource.getBillingStateFlow()
    }


    /**
     * 获取已购买的项
     */
    fun getResultPurchase(sku: String): Purchase? {
        return billingDataSource.getResultPurchase(sku)
    }


    fun getSkuBuyProcessState(): Flow<SkuBuyProcess> {
        return billingDataSource.getSkuBuyProcessState()
    }


    /**
     * 获取商品介绍
     */
    fun getSkuDescription(sku: String): Flow<String> {
        return billingDataSource.getSkuDescription(sku)
    }


    /**
     * 获取商品详情
     */
    fun getSkuDetails(sku: String): Flow<SkuDetails?> {
        return billingDataSource.getSkuDetails(sku)
    }


    /**
     * 获取商品详情
     */
    fun getSkuDetailsForValue(sku: String): SkuDetails? {
        // Unlike getSkuDetails, this returns a value at the moment of the call rather than a flow.
        return billingDataSource.getSkuDetailsForValue(sku)
    }


    /**
     * 获取商品价格
     */
    fun getSkuPrice(sku: String, type: String = BillingClient.SkuType.SUBS): Flow<String> {
        // Without a type argument the lookup uses the subscription type, so in-app products need
        // the type passed explicitly.
        return billingDataSource.getSkuPrice(sku, type)
    }


    /**
     * 获取商品标题
     */
    fun getSkuTitle(sku: String): Flow<String> {
        return billingDataSource.getSkuTitle(sku)
    }


    /**
     * 当前是否有购买弹窗正在展示（是否有购买流程正在处理）
     */
    fun isBillingFlowInProcess(): Boolean {
        // Read straight from the data source at call time, so the answer can change right after it
        // is returned.
        return billingDataSource.billingFlowInProcess
    }


    /**
     * 该商品是否已经购买
     */
    fun isSkuPurchased(sku: String): Flow<Boolean> {
        return billingDataSource.isPurchased(sku)
    }


    /**
     * 新购买的商品通知
     */
    fun newPurchases() = billingDataSource.newPurchases
}
