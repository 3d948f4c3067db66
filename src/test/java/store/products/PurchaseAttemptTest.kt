/*
 * Starts a subscription purchase from a bare activity and checks that the product is not reported
 * purchased and the user is not subscribed.
 */
package store.products

import android.app.Activity
import android.os.Looper
import com.bralerix.billing.Billing
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PurchaseAttemptTest {

    @Test
    fun purchaseAttemptLeavesUserUnpaidAndWithoutVip() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sku = ProductIds.subscriptionProductIds[0]
        Billing.billingRepository.buySku(activity, sku)
        // Runs whatever the purchase call posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(runBlocking { Billing.billingRepository.isSkuPurchased(sku).first() })
        assertFalse(Subscribes.getSubscribed())
    }
}
