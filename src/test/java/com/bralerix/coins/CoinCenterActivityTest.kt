/*
 * Drives the coin center screen under Robolectric and checks that its tasks, its watch-ad dialog
 * and a coin pack purchase change the shared gem balance by set amounts. Each test reads
 * GemBalanceImpl's balance first and asserts the difference, because that balance is shared state
 * other tests also change. openCoinCenter starts the activity and loops until both the task list
 * and the screen's interstitial are ready. waitFor idles the main looper until a condition holds,
 * because several results arrive from background work. The purchase test swaps the billing data
 * source's key and client by reflection and restores both in a finally block.
 */
package com.bralerix.coins

import ads.ui.TabAdController
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.widget.TextView
import com.android.billingclient.api.*
import com.bralerix.billing.Billing
import com.bralerix.billing.BillingDataSource
import com.bralerix.billing.BillingDataSourceTest
import java.security.KeyPairGenerator
import java.time.Duration
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.halokeyboard.led.theme.rgb.R
import gems.GemBalanceImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.bralerix.vip.VipSquareActivity
import ui.WindowTap

@RunWith(RobolectricTestRunner::class)
class CoinCenterActivityTest {

    private lateinit var activity: CoinCenterActivity

    /**
     * Returns the task list once it has items and the interstitial reports an ad available, or
     * after 10 s of real time, whichever comes first. The activity is kept in the field so later
     * assertions can read the intents it started.
     */
    private fun openCoinCenter(intent: Intent = Intent(RuntimeEnvironment.getApplication(), CoinCenterActivity::class.java)): RecyclerView {
        activity = Robolectric.buildActivity(CoinCenterActivity::class.java, intent).setup().get()
        // the daily gift shows the screen's interstitial; its slots are read off the main thread
        val interstitial = ViewModelProvider(activity)[TabAdController::class.java]
        val list = activity.findViewById<RecyclerView>(R.id.rvTask)
        val end = System.currentTimeMillis() + 10_000
        // the list is built off the main thread too
        while ((!interstitial.isAvailable() || list.adapter!!.itemCount == 0) && System.currentTimeMillis() < end) {
            // Each pass asks the controller to show its ad and drains the main looper, so that
            // work posted from background threads gets delivered. The 50 ms sleep gives those
            // threads real time to progress.
            interstitial.showTabAd(activity)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the click throttle
        return list
    }

    /**
     * Each pass advances both clocks: the sleep lets background threads finish, and idleFor runs
     * posted and delayed main-thread work. The loop gives up silently after 10 s and leaves the
     * assertion that follows to report the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    @Test
    fun dailyGiftAddsCoinsOnceADay() {
        // Read before the screen opens, so the later comparison measures only what the tap added.
        val balance = GemBalanceImpl.instance.getBalance().value!!
        val list = openCoinCenter()
        // With the daily gift unclaimed there are five tasks. After the tap a freshly opened
        // screen lists four, which shows the gift is gone for the day.
        assertEquals(5, list.adapter!!.itemCount)

        list.scrollToPosition(4) // the last task, scrolled into the window as a user does
        shadowOf(Looper.getMainLooper()).idle()
        val gift = list.findViewHolderForAdapterPosition(4)!!.itemView
        val words = gift.findViewById<TextView>(R.id.tv_reward)
        // The reward text must really be on screen with a height, so the tap lands on a laid-out
        // row.
        assertTrue(words.text.isNotEmpty() && words.isShown && words.height > 0)
        WindowTap.tap(gift)

        // The gift adds 5 coins at once, with no wait, unlike the ad rewards below.
        assertEquals(balance + 5, GemBalanceImpl.instance.getBalance().value)
        assertEquals(4, openCoinCenter().adapter!!.itemCount)
    }

    @Test
    fun watchVideoTaskCreditsItsCoins() {
        val balance = GemBalanceImpl.instance.getBalance().value!!
        val list = openCoinCenter()
        list.scrollToPosition(3)
        shadowOf(Looper.getMainLooper()).idle()
        // The watch-video row is position 3, and its preview layout takes the tap. The 10 coins
        // are credited only after the ad, so the test waits for the balance to change before
        // comparing.
        WindowTap.tap(list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById(R.id.previewLayout))
        waitFor { GemBalanceImpl.instance.getBalance().value != balance }
        assertEquals(balance + 10, GemBalanceImpl.instance.getBalance().value)
    }

    /** What an unlock that costs more than the balance opens: the coin center with its watch-ad dialog. */
    @Test
    fun watchAdDialogsButtonsWorkByTaps() {
        val balance = GemBalanceImpl.instance.getBalance().value!!
        // The gemsNotEnough extra makes the screen open its watch-ad dialog on start, and
        // ShadowDialog then hands back that dialog as the latest one.
        openCoinCenter(Intent(RuntimeEnvironment.getApplication(), CoinCenterActivity::class.java).putExtra("source", "auto").putExtra("gemsNotEnough", true))
        val dialog = ShadowDialog.getLatestDialog()
        val coins = dialog.findViewById<TextView>(R.id.tv_watch_ad)
        // Before any ad the dialog offers 15 coins. After one credited ad the balance has grown by
        // 15 and the same label reads 20.
        assertTrue(coins.isShown && coins.text.contains("15"))

        WindowTap.tap(dialog.findViewById(R.id.tv_unlock)) // the ad button's word
        waitFor { GemBalanceImpl.instance.getBalance().value != balance }
        assertEquals(balance + 15, GemBalanceImpl.instance.getBalance().value)
        assertTrue(coins.text.contains("20"))

        WindowTap.tap(dialog.findViewById(R.id.go_vip))
        // Go VIP starts the VIP page, and the close button then dismisses the dialog.
        assertEquals(VipSquareActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        WindowTap.tap(dialog.findViewById(R.id.iv_close))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aPackTheBillingReportsConsumedAddsItsCoinsOnceAndAnUnpaidAttemptNone() {
        val balance = GemBalanceImpl.instance.getBalance().value!!
        val list = openCoinCenter()
        // the 500 coin pack: the billing is unpaid, so buying it adds nothing
        WindowTap.tap(list.findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals(balance, GemBalanceImpl.instance.getBalance().value)

        // Paid only here, in a test: the store signs the purchase with the key the billing trusts and consumes it.
        val dataSource = field(Billing.billingRepository, "billingDataSource").get(Billing.billingRepository) as BillingDataSource
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        val publicKey = field(dataSource, "publicKey")
        val client = field(dataSource, "billingClient")
        // The original key and client are saved so the finally block can put them back in the
        // singleton.
        val appKey = publicKey.get(dataSource)
        val appClient = client.get(dataSource)
        // With the test's public key installed, the data source accepts the purchase signed below.
        // PaidStore answers the consume call at once with OK.
        publicKey.set(dataSource, Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP))
        client.set(dataSource, PaidStore())
        try {
            val json = """{"productId":"500coins_1.99","purchaseToken":"coins"}"""
            dataSource.onPurchasesUpdated(ok, mutableListOf(Purchase(json, BillingDataSourceTest.sign(json, keys.private))))
            // One second of looper time lets the consume result and the balance update posted to
            // the main thread run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        } finally {
            publicKey.set(dataSource, appKey)
            client.set(dataSource, appClient)
        }

        assertEquals(balance + 500, GemBalanceImpl.instance.getBalance().value)
        // The header's gem counter must show the new balance as plain text.
        assertEquals("${balance + 500}", activity.findViewById<TextView>(R.id.tvGems).text.toString())
    }

    /**
     * getDeclaredField searches only the object's own runtime class, not its superclasses, so the
     * named field must be declared there.
     */
    private fun field(owner: Any, name: String) = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }

    private val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()

    /** The store's client after a paid purchase: it is connected and each consume succeeds. */
    private inner class PaidStore : BillingClient() {
        override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) = listener.onConsumeResponse(ok, params.purchaseToken)
        override fun isReady() = true
        override fun getConnectionState() = ConnectionState.CONNECTED
        override fun isFeatureSupported(feature: String) = ok
        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams) = ok
        override fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener) = ok
        override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) = Unit
        override fun endConnection() = Unit
        override fun launchPriceChangeConfirmationFlow(activity: Activity, params: PriceChangeFlowParams, listener: PriceChangeConfirmationListener) = Unit
        override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) = Unit
        override fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) = Unit
        override fun queryPurchaseHistoryAsync(type: String, listener: PurchaseHistoryResponseListener) = Unit
        override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) = Unit
        override fun queryPurchasesAsync(type: String, listener: PurchasesResponseListener) = Unit
        override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) = Unit
        override fun startConnection(listener: BillingClientStateListener) = Unit
    }
}
