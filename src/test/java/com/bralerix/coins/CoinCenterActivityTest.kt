package com.bralerix.coins

import ads.ui.TabAdController
import android.os.Looper
import java.time.Duration
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.halokeyboard.led.theme.rgb.R
import gems.GemBalanceImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoinCenterActivityTest {

    private fun openCoinCenter(): RecyclerView {
        val activity = Robolectric.buildActivity(CoinCenterActivity::class.java).setup().get()
        // the daily gift shows the screen's interstitial; its slots are read off the main thread
        val interstitial = ViewModelProvider(activity)[TabAdController::class.java]
        val list = activity.findViewById<RecyclerView>(R.id.rvTask)
        val end = System.currentTimeMillis() + 10_000
        // the list is built off the main thread too
        while ((!interstitial.isAvailable() || list.adapter!!.itemCount == 0) && System.currentTimeMillis() < end) {
            interstitial.showTabAd(activity)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the click throttle
        return list.apply { measure(0, 0); layout(0, 0, 1080, 4000) }
    }

    @Test
    fun dailyGiftAddsCoinsOnceADay() {
        val balance = GemBalanceImpl.instance.getBalance().value!!
        val list = openCoinCenter()
        assertEquals(5, list.adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(balance + 5, GemBalanceImpl.instance.getBalance().value)
        assertEquals(4, openCoinCenter().adapter!!.itemCount)
    }
}
