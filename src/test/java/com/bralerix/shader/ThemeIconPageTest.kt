package com.bralerix.shader

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.core.content.pm.ShortcutManagerCompat
import app.wallpaper.ui.ThemeIconFragment
import backend.BackendServer
import com.google.android.material.tabs.TabLayout
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.model.Wallpaper
import com.bralerix.ui.IconSuccessActivity
import com.icon.model.model.Icon
import com.icon.model.model.IconBean
import gems.GemBalanceImpl
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThemeIconPageTest {

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** A locked suit's icons unlock with coins (price 40) and the selected one installs as a shortcut. */
    @Test
    fun suitIconsUnlockWithCoinsAndInstall() {
        val base = BackendServer.start()
        val app = RuntimeEnvironment.getApplication()
        val chrome = ComponentName("com.android.chrome", "com.android.chrome.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(chrome)
        shadowOf(app.packageManager).addIntentFilterForActivity(chrome,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val gems = GemBalanceImpl.instance
        gems.addGems(100 - gems.getBalance().value!!)
        val suit = Wallpaper().apply {
            key = "suit_1"
            title = "Suit"
            lock = Wallpaper.Lock().apply { type = 1 }
            iconContent = IconBean.IconContent().apply {
                iconConfigs = listOf(Icon("${base}files/img2.png", "com.android.chrome"), Icon("${base}files/img3.png", "com.none"))
            }
        }
        val controller = Robolectric.buildActivity(ThemeWallpaperDetailActivity::class.java,
            Intent().putExtra("wallpaper", suit)).setup()
        controller.get().findViewById<TabLayout>(R.id.tab_theme).getTabAt(2)!!.select() // the icon tab
        shadowOf(Looper.getMainLooper()).idle()
        val page = controller.get().supportFragmentManager.fragments.filterIsInstance<ThemeIconFragment>().single()
        waitFor { page.iconAdapter!!.dataList.size == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the click throttle

        page.binding.unlockByCoin.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(60, gems.getBalance().value)
        assertTrue(page.iconAdapter!!.dataList.all { it.unlock })

        page.binding.tvSelect.performClick() // batch mode selects the unlocked icon that has an app
        waitFor { page.iconAdapter!!.selectedUnlockedList.size == 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        page.binding.tvInstallAll.performClick()
        waitFor { ShortcutManagerCompat.getShortcuts(app, ShortcutManagerCompat.FLAG_MATCH_PINNED).isNotEmpty() }
        controller.pause().resume() // back from the launcher's pin request
        waitFor { shadowOf(controller.get()).peekNextStartedActivity() != null }
        assertEquals(IconSuccessActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
    }
}
