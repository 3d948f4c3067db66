/*
 * Checks that BillingDataSource counts a purchase as bought only when its signature verifies
 * against the public key the data source was built with. The test builds a data source around a
 * fresh RSA public key and registers one subscription product. It then passes two purchases with
 * identical JSON through onPurchasesUpdated, one signed by an unrelated key and one by the
 * matching private key, and reads isPurchased after each. The companion's sign helper produces the
 * signatures; the coin center test reuses it.
 */
package com.bralerix.billing

import android.util.Base64
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.Signature
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BillingDataSourceTest {

    @Test
    fun onlyPurchaseSignedWithTheAppKeyCounts() {
        // A new 1024-bit pair is generated on every run. The data source receives its public half
        // as Base64 of the encoded key, with NO_WRAP, so the key string holds no line breaks.
        val generator = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }
        val appKey = generator.generateKeyPair()
        // Unconfined runs the data source's coroutines on the calling thread until they first
        // suspend, so isPurchased can be read straight after onPurchasesUpdated.
        val dataSource = BillingDataSource(
            RuntimeEnvironment.getApplication(),
            CoroutineScope(Dispatchers.Unconfined),
            Base64.encodeToString(appKey.public.encoded, Base64.NO_WRAP)
        )
        dataSource.addSkus(listOf("weekly_0.99"), "subs")
        val json = """{"productId":"weekly_0.99","purchaseToken":"token","acknowledged":true}"""
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()

        // The second generateKeyPair call yields a key the data source never saw, so this
        // signature fails verification and the product stays unpurchased.
        dataSource.onPurchasesUpdated(ok, mutableListOf(Purchase(json, sign(json, generator.generateKeyPair().private))))
        assertFalse(runBlocking { dataSource.isPurchased("weekly_0.99").first() })

        // Paid only here, in a test: a purchase signed with the key the data source trusts.
        dataSource.onPurchasesUpdated(ok, mutableListOf(Purchase(json, sign(json, appKey.private))))
        assertTrue(runBlocking { dataSource.isPurchased("weekly_0.99").first() })
    }

    companion object {
        /**
         * Signs the string's UTF-8 bytes with SHA1withRSA and returns the signature as unwrapped
         * Base64, the form Purchase takes as its signature argument.
         */
        fun sign(data: String, key: PrivateKey): String = Signature.getInstance("SHA1withRSA").run {
            initSign(key)
            update(data.toByteArray())
            Base64.encodeToString(sign(), Base64.NO_WRAP)
        }
    }
}
