/*
 * Tests the live wallpaper detail screen against the local backend, which serves the shader file.
 * Each test builds a plain activity as the list screen and opens the detail with
 * LiveWallpaperActivity.createIntent. It then waits in waitForShader until the loading layout is
 * gone and the first-time guide is closed. Tapping set either saves the shader for
 * LiveShaderWallpaperService or asks the system picker for that service, and unlockWith drives the
 * coin unlock dialog that the lock tests share.
 */
package com.bralerix.shader

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.view.View
import app.wallpaper.ui.UnlockDialogFragment
import backend.BackendServer
import com.bralerix.coins.CoinCenterActivity
import com.bralerix.model.Wallpaper
import com.bralerix.shader.service.LiveShaderWallpaperService
import com.halokeyboard.led.theme.rgb.R
import gems.GemBalanceImpl
import java.net.URL
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ui.WindowTap

@RunWith(RobolectricTestRunner::class)
class LiveWallpaperActivityTest {

    @Test
    fun setSavesTheDownloadedShaderForTheLiveService() {
        val base = BackendServer.start()
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        val wallpaper = Wallpaper().apply {
            key = "live_1"
            title = "Live 1"
            shader = base + "files/shader.frag"
        }
        val detail = Robolectric.buildActivity(LiveWallpaperActivity::class.java,
            LiveWallpaperActivity.createIntent(list, wallpaper, "home")).setup().get()
        waitForShader(detail)

        WindowTap.tap(detail.findViewById(R.id.set))

        // The expected text is read straight from the same URL, so the check holds whatever the
        // backend serves as the shader.
        assertEquals(URL(base + "files/shader.frag").readText(), LiveShaderWallpaperService.loadShader())
    }

    private fun waitForShader(detail: LiveWallpaperActivity) {
        val loading = detail.findViewById<View>(R.id.loading_layout)
        // Waits at most ten seconds. Each round sleeps 50 ms and advances the main looper by 50 ms
        // so delayed posts come due.
        val deadline = System.currentTimeMillis() + 10_000
        while (loading.visibility != View.GONE && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
        // the first-time guide covers the screen once the shader is in; a tap closes it
        WindowTap.tap(detail.findViewById(R.id.wallpaper_guide_layout))
    }

    /** Opens a locked live wallpaper with the given balance and taps its coin unlock (price 40). */
    private fun unlockWith(coins: Int): LiveWallpaperActivity {
        val gems = GemBalanceImpl.instance
        // Tops the shared balance up to exactly the given amount: with 25 held and coins 100,
        // addGems(75) gives 100. The amount passed is negative when the balance is above coins.
        gems.addGems(coins - gems.getBalance().value!!)
        val wallpaper = Wallpaper().apply {
            // The key carries the amount, so the 100-coin and 10-coin cases use different
            // wallpapers.
            key = "locked_$coins"
            title = "Locked $coins"
            shader = BackendServer.start() + "files/shader.frag"
            lock = Wallpaper.Lock().apply { type = 1 }
        }
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        val detail = Robolectric.buildActivity(LiveWallpaperActivity::class.java,
            LiveWallpaperActivity.createIntent(list, wallpaper, "home")).setup().get()
        waitForShader(detail)
        WindowTap.tap(detail.findViewById(R.id.unlock_wallpaper))
        // The cast fails the test if the unlock tap did not add an UnlockDialogFragment under the
        // wallpaper_unlock tag.
        val dialog = detail.supportFragmentManager.findFragmentByTag("wallpaper_unlock") as UnlockDialogFragment
        WindowTap.tap(dialog.requireView().findViewById(R.id.coin_wallpaper_unlock))
        return detail
    }

    @Test
    fun enoughCoinsUnlockItForGoodAndSetAsksForTheLiveService() {
        val detail = unlockWith(100)
        // 100 held minus the 40 price leaves 60.
        assertEquals(60, GemBalanceImpl.instance.getBalance().value)

        // no live wallpaper of ours runs yet (a running one sends set to the wallpaper list instead)
        Robolectric.buildService(LiveShaderWallpaperService::class.java).create().destroy()
        WindowTap.tap(detail.findViewById(R.id.set))
        val asked = shadowOf(detail).nextStartedActivity
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, asked.action)
        assertEquals(ComponentName(detail, LiveShaderWallpaperService::class.java),
            asked.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
        // the unlock is kept: opened again, the wallpaper shows no unlock button
        val again = Robolectric.buildActivity(LiveWallpaperActivity::class.java, detail.intent).setup().get()
        assertEquals(View.GONE, again.findViewById<View>(R.id.unlock_wallpaper).visibility)
    }

    @Test
    fun tooFewCoinsLeaveItLocked() {
        val detail = unlockWith(10)
        // With 10 held, below the price of 40, nothing is taken. The unlock button stays, and the
        // coin center is opened instead.
        assertEquals(10, GemBalanceImpl.instance.getBalance().value)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.unlock_wallpaper).visibility)
        assertEquals(CoinCenterActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }
}
