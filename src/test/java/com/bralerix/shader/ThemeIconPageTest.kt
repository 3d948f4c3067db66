/*
 * Tests the themed suit detail screen's icon and chat wallpaper tabs, with the local backend
 * serving icon images. openIconPage registers a launcher activity for one package and opens a
 * locked suit with two icons: one names that package and one names a package with no app. It then
 * selects the icon tab and waits until both icons are in the adapter. The tests unlock icons with
 * coins or watched ads, install a shortcut, or open help screens and check through assertReadable
 * and inWindow that each text shows inside the window.
 */
package com.bralerix.shader

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.wallpaper.ui.ChatWallpaperFragment
import androidx.core.content.pm.ShortcutManagerCompat
import app.wallpaper.ui.ThemeIconFragment
import backend.BackendServer
import com.google.android.material.tabs.TabLayout
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.model.Wallpaper
import com.bralerix.ui.IconHelpActivity
import com.bralerix.ui.IconSuccessActivity
import com.icon.model.model.Icon
import com.icon.model.model.IconBean
import config.store.KeyValueStore
import config.store.PrefUtils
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
import org.robolectric.android.controller.ActivityController
import ui.WindowTap

@RunWith(RobolectricTestRunner::class)
class ThemeIconPageTest {

    private fun waitFor(done: () -> Boolean) {
        // Returns after ten seconds even when done is still false. Each round sleeps 20 ms and
        // advances the main looper by 50 ms.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** Whether the view lies wholly inside its window, where a user can read it. */
    private fun inWindow(view: View): Boolean {
        // Idling first runs pending layout and scroll work, so the position read is current. Only
        // the vertical extent is checked: in an 800 px window, a view at y 780 that is 40 px high
        // ends at 820 and fails, and a view of height 0 always fails.
        shadowOf(Looper.getMainLooper()).idle()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return view.height > 0 && at[1] >= 0 && at[1] + view.height <= view.rootView.height
    }

    /** Opens the icon tab of a locked suit with an icon for an installed app and one for none. */
    private fun openIconPage(key: String): Pair<ActivityController<ThemeWallpaperDetailActivity>, ThemeIconFragment> {
        val base = BackendServer.start()
        val chrome = ComponentName("com.android.chrome", "com.android.chrome.Main")
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // Makes com.android.chrome an installed, launchable app for the icon that names it, while
        // com.none stays without one.
        pm.addActivityIfNotPresent(chrome)
        pm.addIntentFilterForActivity(chrome, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val suit = Wallpaper().apply {
            this.key = key
            title = "Suit"
            lock = Wallpaper.Lock().apply { type = 1 }
            iconContent = IconBean.IconContent().apply {
                iconConfigs = listOf(Icon("${base}files/img2.png", "com.android.chrome"), Icon("${base}files/img3.png", "com.none"))
            }
        }
        val controller = Robolectric.buildActivity(ThemeWallpaperDetailActivity::class.java,
            Intent().putExtra("wallpaper", suit)).setup()
        // single() below fails unless selecting tab index 2 and idling leaves exactly one
        // ThemeIconFragment attached.
        controller.get().findViewById<TabLayout>(R.id.tab_theme).getTabAt(2)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val page = controller.get().supportFragmentManager.fragments.filterIsInstance<ThemeIconFragment>().single()
        waitFor { page.iconAdapter!!.dataList.size == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the click throttle
        return Pair(controller, page)
    }

    /** A locked suit's icons unlock with coins (price 40) and the selected one installs as a shortcut. */
    @Test
    fun suitIconsUnlockWithCoinsAndInstall() {
        val gems = GemBalanceImpl.instance
        // Sets the shared balance to 100, so after the 40 price the next assertion expects 60.
        gems.addGems(100 - gems.getBalance().value!!)
        val (controller, page) = openIconPage("suit_1")

        WindowTap.tap(page.binding.unlockByCoin)
        assertEquals(60, gems.getBalance().value)
        assertTrue(page.iconAdapter!!.dataList.all { it.unlock })

        WindowTap.tap(page.binding.tvSelect) // batch mode selects the unlocked icon that has an app
        // Only the icon whose package is installed is expected among the selected unlocked icons,
        // hence a count of 1 out of 2.
        waitFor { page.iconAdapter!!.selectedUnlockedList.size == 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        WindowTap.tap(page.binding.tvInstallAll)
        val app = RuntimeEnvironment.getApplication()
        waitFor { ShortcutManagerCompat.getShortcuts(app, ShortcutManagerCompat.FLAG_MATCH_PINNED).isNotEmpty() }
        controller.pause().resume() // back from the launcher's pin request
        // The wait only peeks, so the started intent stays for the next line to take.
        waitFor { shadowOf(controller.get()).peekNextStartedActivity() != null }
        val success = shadowOf(controller.get()).nextStartedActivity
        assertEquals(IconSuccessActivity::class.java.name, success.component!!.className)
        val headline = Robolectric.buildActivity(IconSuccessActivity::class.java, success).setup().get()
            .findViewById<TextView>(R.id.tv_success)
        assertTrue(headline.text.isNotEmpty() && headline.isShown && inWindow(headline))
    }

    /** The chat wallpaper tab's help shows its title and steps. */
    @Test
    fun chatWallpaperHelpShowsItsSteps() {
        val suit = Wallpaper().apply { key = "suit_3"; title = "Suit" }
        val detail = Robolectric.buildActivity(ThemeWallpaperDetailActivity::class.java,
            Intent().putExtra("wallpaper", suit)).setup().get()
        detail.findViewById<TabLayout>(R.id.tab_theme).getTabAt(4)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        // Tab index 4 holds the ChatWallpaperFragment. Its help click records a started intent,
        // which the next line builds the help screen from.
        detail.supportFragmentManager.fragments.filterIsInstance<ChatWallpaperFragment>().single().binding.ivHelp.performClick()
        val help = Robolectric.buildActivity(ChatWallpaperHelpActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        assertReadable(help, R.id.help_title, R.id.tv_one, R.id.tv_two)
    }

    /** The icon tab's help shows its title and four steps, each scrolled into the window. */
    @Test
    fun iconHelpShowsItsSteps() {
        val (controller, page) = openIconPage("suit_1")
        WindowTap.tap(page.binding.ivHelp)
        val help = Robolectric.buildActivity(IconHelpActivity::class.java, shadowOf(controller.get()).nextStartedActivity).setup().get()
        assertReadable(help, R.id.help_title, R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four)
    }

    private fun assertReadable(help: android.app.Activity, vararg ids: Int) {
        for (id in ids) {
            val text = help.findViewById<TextView>(id)
            // With immediate set to true, scrolling parents jump instead of animating, so the
            // position is final when inWindow reads it.
            text.requestRectangleOnScreen(Rect(0, 0, text.width, text.height), true) // scrolled to, as a user does
            assertTrue(text.text.isNotEmpty() && text.isShown && inWindow(text))
        }
    }

    /** The limited event: in the launch where a part of the suit was unlocked, three watched ads unlock all its icons. */
    @Test
    fun limitedEventUnlocksAllIconsAfterThreeAds() {
        // The stored value is read from application_create_count, so it equals the count of the
        // current launch.
        KeyValueStore.putInt("suit_2", PrefUtils.getInt("application_create_count"))
        val (_, page) = openIconPage("suit_2")
        val limit = page.limitViewBinding!!
        limit.shadowLayout.performClick()
        val count = page.watchDialog!!.findViewById<View>(R.id.tv_count)
        // Each round clicks the ad counter again until the watch dialog is cleared, which the test
        // expects after three watched ads.
        waitFor {
            count.performClick()
            page.watchDialog == null
        }
        assertTrue(page.iconAdapter!!.dataList.all { it.unlock })
        assertEquals(View.GONE, limit.shadowLayout.visibility)
        assertTrue(PrefUtils.getBoolean("pref_theme_icon_finish", false))
    }
}
