package app.wallpaper.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.home.ChangeIconAdapter
import com.bralerix.coins.CoinCenterActivity
import com.bralerix.ui.IconDetailActivity
import com.halokeyboard.led.theme.rgb.R
import com.icon.model.model.Icon
import com.icon.model.model.IconBean
import config.store.KeyValueStore
import gems.GemBalanceImpl
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChangeIconUnlockTest {

    /** Opens a VIP pack of two icons with the given balance and taps the coin unlock (price 40). */
    private fun unlockWith(coins: Int): Pair<IconDetailActivity, ChangeIconAdapter> {
        val gems = GemBalanceImpl.instance
        gems.addGems(coins - gems.getBalance().value!!)
        val pack = IconBean().apply {
            title = "Pack"
            isVip = true
            iconContent = IconBean.IconContent().apply {
                iconConfigs = listOf(Icon("http://127.0.0.1/a$coins.png", "com.a"), Icon("http://127.0.0.1/b$coins.png", "com.b"))
            }
        }
        val activity = Robolectric.buildActivity(IconDetailActivity::class.java,
            Intent().putExtra("icon", pack)).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.rvIcons).adapter as ChangeIconAdapter
        val end = System.currentTimeMillis() + 10_000
        while (adapter.dataList.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the click throttle
        activity.findViewById<View>(R.id.unlockByCoin).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return Pair(activity, adapter)
    }

    @Test
    fun enoughCoinsUnlockAllIcons() {
        val (activity, adapter) = unlockWith(100)
        assertEquals(60, GemBalanceImpl.instance.getBalance().value)
        assertTrue(adapter.dataList.size == 2 && adapter.dataList.all { it.unlock })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.unlockByCoin).visibility)
        val end = System.currentTimeMillis() + 5_000
        while (!KeyValueStore.getBoolean("icon_unlockhttp://127.0.0.1/a100.png", false) && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(KeyValueStore.getBoolean("icon_unlockhttp://127.0.0.1/a100.png", false))
    }

    @Test
    fun tooFewCoinsAreRefused() {
        val (activity, adapter) = unlockWith(10)
        assertEquals(10, GemBalanceImpl.instance.getBalance().value)
        assertFalse(adapter.dataList.any { it.unlock })
        assertEquals(CoinCenterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
