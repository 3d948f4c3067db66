/*
 * Carries billing settings. Only isDebug takes part in the data-class equals and copy, and
 * toString reads all three lateinit fields, which throws if any is unset.
 */
package com.bralerix.billing

import android.content.Context
import kotlinx.coroutines.CoroutineScope

data class BillingConfig(
    val isDebug: Boolean = false
) {

    lateinit var publicKey: String
    lateinit var application: Context
    lateinit var defaultScope : CoroutineScope

    override fun toString(): String {
        return "BillingConfig(isDebug=$isDebug, publicKey='$publicKey', application=$application, defaultScope=$defaultScope)"
    }

}
