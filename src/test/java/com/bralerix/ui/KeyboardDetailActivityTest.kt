/*
 * Drives the detail screen of a locked lighting style through unlocking with coins and applying,
 * and checks the close path of the try screen. openLockedStyle sets the gem balance to an exact
 * amount and registers the style as pending lighting with ThemeEditor. It then launches the detail
 * with the style in its intent and checks that the unlock panel shows. Each test taps views with
 * WindowTap and reads the balance, the current and stored theme, and the next started activity.
 */
package com.bralerix.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.halokeyboard.led.theme.rgb.R
import com.raltanor.model.LightingStyle
import com.bralerix.coins.CoinCenterActivity
import gems.GemBalanceImpl
import keyboard.theme.ThemeEditor
import keyboard.theme.ThemeManager
import keyboard.theme.ThemeStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ui.WindowTap
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class KeyboardDetailActivityTest {

    /** A locked (VIP) style picked in the theme list, as LightingStyleViewModel.selectStyle leaves it. */
    private fun openLockedStyle(coins: Int): KeyboardDetailActivity {
        val gems = GemBalanceImpl.instance
        // Adds the difference between the wanted and current balance, so the balance ends at
        // coins; a balance of 30 with coins 100 adds 70, and a balance of 120 with coins 10 adds
        // -110.
        gems.addGems(coins - gems.getBalance().value!!)
        val style = LightingStyle().apply { styleId = 3; name = "Style 3"; isVip = true; styleLed.lightingType = 3 }
        ThemeEditor.setPendingLighting(style)
        val intent = Intent(RuntimeEnvironment.getApplication(), KeyboardDetailActivity::class.java)
            .putExtra("title", "style").putExtra("keybaord_style", style).putExtra("VIP_RESOURCE", true)
        val detail = Robolectric.buildActivity(KeyboardDetailActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.unlock_layout).visibility)
        return detail
    }

    @Test
    fun coinsUnlockTheStyleAndApplyIt() {
        val detail = openLockedStyle(100)
        WindowTap.tap(detail.findViewById(R.id.coin_wallpaper_unlock))
        // Starting from 100 and ending at 40 means this unlock took 60 coins.
        assertEquals(40, GemBalanceImpl.instance.getBalance().value)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tv_apply).visibility)

        WindowTap.tap(detail.findViewById(R.id.tv_apply))
        // Advances the main looper 300 ms so that work the apply tap posted with a delay of up to
        // that long runs before the theme is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(3, ThemeManager.getInstance().currentTheme.led.lightingType)
        // saved: what the keyboard loads after a restart
        assertEquals(3, ThemeStorage.loadSelectedTheme(RuntimeEnvironment.getApplication())!!.led.lightingType)
        assertEquals(KeyboardNewTryActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun tooFewCoinsAreRefused() {
        val detail = openLockedStyle(10)
        WindowTap.tap(detail.findViewById(R.id.coin_wallpaper_unlock))
        // With 10 coins, fewer than the 60 taken above, the balance stays as it was, the unlock
        // panel stays, and the coin center opens instead.
        assertEquals(10, GemBalanceImpl.instance.getBalance().value)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.unlock_layout).visibility)
        assertEquals(CoinCenterActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun closeLeavesTheTryScreenAfterRating() {
        // the user closed the rating dialog before
        val rate = Robolectric.buildActivity(RateActivity::class.java).setup().get()
        // Closing the rating dialog must finish RateActivity; this runs first so the try screen's
        // close is checked after a rating has been dismissed.
        WindowTap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close))
        assertTrue(rate.isFinishing)

        val intent = KeyboardNewTryActivity.createIntent(RuntimeEnvironment.getApplication(), true)
        val tryScreen = Robolectric.buildActivity(KeyboardNewTryActivity::class.java, intent).setup().get()
        WindowTap.tap(tryScreen.findViewById(R.id.iv_close))
        assertTrue(tryScreen.isFinishing)
    }
}
