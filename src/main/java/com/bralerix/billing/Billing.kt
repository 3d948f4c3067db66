/*
 * Builds one billing stack from the config given to initBilling and exposes it as a shared
 * repository. initBilling must run before billingRepository is first read: the lazy data source
 * reads the config's lateinit fields, and the default config has none set. A later initBilling
 * does not rebuild the source, which keeps the first config.
 */
package com.bralerix.billing

import android.util.Log

object  Billing {
    private const val TAG = "Billing/Helper"
    internal var mConfig: BillingConfig = BillingConfig()


    private val billingDataSource by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { // 线程安全模式
        BillingDataSource(
            application = mConfig.application,
            defaultScope = mConfig.defaultScope,
            publicKey = mConfig.publicKey
        )
    }


    val billingRepository by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { // 线程安全模式
        BillingRepository(billingDataSource)
    }


    fun initBilling(config: BillingConfig) {
        mConfig = config
        DEBUG = mConfig.isDebug
        // This first access builds the data source and repository, so the config and DEBUG must
        // already be set here.
        billingRepository.initBillingSdkClient()
        if (DEBUG) {
            Log.d(TAG, "initBillingConfig: mConfig : $mConfig")
        }
    }


    fun destroyBilling() {
        billingRepository.destroyBillingSdkClient()
    }

}
