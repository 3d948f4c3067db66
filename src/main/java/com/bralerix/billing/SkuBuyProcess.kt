package com.bralerix.billing

/**
 * Where the last launchBillingFlow stands.
 */
enum class SkuBuyProcess {
    IDLE,
    START,
    PURCHASED,
    CANCELED,
    FAILED
}
