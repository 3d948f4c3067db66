/*
 * Holds fixed store product identifiers, with subscription IDs exposed as a property and coin IDs
 * through a getter.
 */
package store.products

object ProductIds {
    private val SUBSCRIPTION_IDS = listOf(
        "weekly_0.99",
        "monthly_2.99"
    )
    private val COIN_IDS = listOf(
        "500coins_1.99",
        "1200coins_3.99"
    )

    val subscriptionProductIds: List<String>
        get() = SUBSCRIPTION_IDS

    fun getCoinProductIds(): List<String> {
        return COIN_IDS
    }
}
