/*
 * Opens the icon detail screen for a VIP pack of two icons at a set coin balance, taps the coin
 * unlock, then checks the result. unlockWith brings the shared gem balance to the given amount,
 * waits up to 10 seconds for the adapter's rows, idles past the click throttle and taps. With 100
 * coins both icons unlock, the price is taken and the unlock is stored; with 10 nothing changes
 * and the coin center opens. Another test taps a row's icon and picks the one registered launcher
 * app in the sheet that opens.
 */
package app.wallpaper.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChangeIconNotVipBinding
import app.home.ChangeIconAdapter
import com.bralerix.coins.CoinCenterActivity
import com.bralerix.ui.IconDetailActivity
import com.halokeyboard.led.theme.rgb.R
import com.icon.model.model.Icon
import com.icon.model.model.IconBean
import config.store.KeyValueStore
import dialog.ExpandedBottomSheetDialog
import gems.GemBalanceImpl
import java.time.Duration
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
import ui.WindowTap

@RunWith(RobolectricTestRunner::class)
class ChangeIconUnlockTest {

    /** Opens a VIP pack of two icons with the given balance and taps the coin unlock (price 40). */
    private fun unlockWith(coins: Int): Pair<IconDetailActivity, ChangeIconAdapter> {
        val gems = GemBalanceImpl.instance
        // Adds coins minus the current balance, for example 40 when 60 are held and 100 are
        // wanted, so the balance is meant to end at coins whatever earlier tests left.
        gems.addGems(coins - gems.getBalance().value!!)
        val pack = IconBean().apply {
            title = "Pack"
            isVip = true
            iconContent = IconBean.IconContent().apply {
                // The URLs carry the coin count, so each call's icons, and the unlock keys built
                // from them, differ from those of a call with another amount.
                iconConfigs = listOf(Icon("http://127.0.0.1/a$coins.png", "com.a"), Icon("http://127.0.0.1/b$coins.png", "com.b"))
            }
        }
        val activity = Robolectric.buildActivity(IconDetailActivity::class.java,
            Intent().putExtra("icon", pack)).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.rvIcons).adapter as ChangeIconAdapter
        val end = System.currentTimeMillis() + 10_000
        // The rows arrive asynchronously, so the loop idles the looper every 20 ms until the list
        // fills or 10 seconds pass.
        while (adapter.dataList.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the click throttle
        WindowTap.tap(activity.findViewById(R.id.unlockByCoin))
        return Pair(activity, adapter)
    }

    @Test
    fun enoughCoinsUnlockAllIcons() {
        val (activity, adapter) = unlockWith(100)
        // 100 coins minus the price of 40 leaves 60.
        assertEquals(60, GemBalanceImpl.instance.getBalance().value)
        assertTrue(adapter.dataList.size == 2 && adapter.dataList.all { it.unlock })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.unlockByCoin).visibility)
        val end = System.currentTimeMillis() + 5_000
        // The stored key is the prefix followed by the first icon's URL. It may be written after
        // the tap returns, so the test polls for up to 5 seconds before asserting.
        while (!KeyValueStore.getBoolean("icon_unlockhttp://127.0.0.1/a100.png", false) && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(KeyValueStore.getBoolean("icon_unlockhttp://127.0.0.1/a100.png", false))
    }

    /** A row's icon opens the app list sheet; the app tapped in the sheet is the one the icon will stand for. */
    @Test
    fun theAppTappedInTheAppListSheetTakesTheIcon() {
        val chrome = ComponentName("com.android.chrome", "com.android.chrome.Main")
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // A launcher activity is registered so the app list sheet has an entry at position 0 to
        // tap.
        pm.addActivityIfNotPresent(chrome)
        pm.addIntentFilterForActivity(chrome, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val (activity, adapter) = unlockWith(100)
        val row = activity.findViewById<RecyclerView>(R.id.rvIcons).findViewHolderForAdapterPosition(0)!!.itemView
        WindowTap.tap(DataBindingUtil.getBinding<ChangeIconNotVipBinding>(row)!!.iconCard)
        var apps: RecyclerView? = null
        val end = System.currentTimeMillis() + 10_000
        // Polls until the latest dialog is the expanded bottom sheet and its app list has rows,
        // since both appear some time after the tap.
        while ((apps?.childCount ?: 0) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            apps = (ShadowDialog.getLatestDialog() as? ExpandedBottomSheetDialog)?.findViewById(R.id.rvApps)
        }
        WindowTap.tap(apps!!.getChildAt(0))
        // Row 0's app info must now name the package of the tapped launcher app.
        assertEquals("com.android.chrome", adapter.dataList[0].appInfo!!.activityInfo.packageName)
    }

    @Test
    fun tooFewCoinsAreRefused() {
        val (activity, adapter) = unlockWith(10)
        // A balance of 10 is below the price of 40, so nothing is taken, no icon unlocks and the
        // coin center is started instead.
        assertEquals(10, GemBalanceImpl.instance.getBalance().value)
        assertFalse(adapter.dataList.any { it.unlock })
        assertEquals(CoinCenterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
