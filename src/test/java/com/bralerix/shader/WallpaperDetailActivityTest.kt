/*
 * Runs one coin unlock and block scenario against four detail screens. screens pairs each screen's
 * name, which labels its run, with a lambda that starts that screen from a list activity. The test
 * takes the started intent, loads the activity class named in it and builds it, so the same steps
 * and view ids are checked on every screen. The backend records the block request, and the test
 * polls for it.
 */
package com.bralerix.shader

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.wallpaper.ui.UnlockDialogFragment
import backend.BackendServer
import com.bralerix.coins.CoinCenterActivity
import com.bralerix.model.Wallpaper
import com.halokeyboard.led.theme.rgb.R
import gems.GemBalanceImpl
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import ui.WindowTap

/** The static, parallax, libGDX and dinosaur detail screens: coin unlock and block. */
@RunWith(ParameterizedRobolectricTestRunner::class)
class WallpaperDetailActivityTest(private val screen: String, private val open: (Activity, Wallpaper) -> Unit) {

    companion object {
        /**
         * JvmStatic exposes the function as a static method for the runner to find. Each array is
         * passed to the constructor as screen and open.
         */
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun screens(): List<Array<Any>> = listOf(
            arrayOf("static", { list: Activity, w: Wallpaper -> StaticWallpaperActivity.launch(list, w, "home") }),
            arrayOf("parallax", { list: Activity, w: Wallpaper ->
                ParallaxWallpaperActivity.startWithWallpaper(list, w.key!!, w.thumbUrl!!, true, w.title!!, "home", w)
            }),
            arrayOf("gdx", { list: Activity, w: Wallpaper -> list.startActivity(GdxWallpaperActivity.createIntent(list, true, "home", w)) }),
            arrayOf("dinosaur", { list: Activity, w: Wallpaper -> DinosaurWallpaperDetailActivity.start(list, w, "home") }),
        )
    }

    @Test
    fun lockedWallpaperIsUnlockedWithCoinsAndBlocked() {
        val base = BackendServer.start()
        val gems = GemBalanceImpl.instance
        // Sets the shared balance to exactly 10, below the price of 40.
        gems.addGems(10 - gems.getBalance().value!!)
        val wallpaper = Wallpaper().apply {
            // The key includes the screen name, so each run has its own wallpaper and its own
            // block request to look for.
            key = "detail_$screen"
            title = "Detail $screen"
            thumbUrl = base + "files/img1.png"
            lock = Wallpaper.Lock().apply { type = 1 }
            editor = "Ann" // no author: the info panel names the editor
        }
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        open(list, wallpaper)
        val started = shadowOf(list).nextStartedActivity
        // The unchecked cast lets every screen be built as an AppCompatActivity, so its
        // supportFragmentManager can be read.
        val detail = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<AppCompatActivity>, started)
            .setup().get()
        ShadowLooper.idleMainLooper()
        val unlock = detail.findViewById<View>(R.id.unlock_wallpaper)
        assertEquals(View.VISIBLE, unlock.visibility)

        // 40 coins unlock it: with 10 the coin center opens, with 100 it unlocks
        WindowTap.tap(unlock)
        ShadowLooper.idleMainLooper()
        val dialog = detail.supportFragmentManager.findFragmentByTag("wallpaper_unlock") as UnlockDialogFragment
        WindowTap.tap(dialog.requireView().findViewById(R.id.coin_wallpaper_unlock))
        assertEquals(CoinCenterActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        assertEquals(View.VISIBLE, unlock.visibility)
        // 10 plus 90 is 100. The next coin tap then takes 40, leaving 60, which the gem counter is
        // expected to show.
        gems.addGems(90)
        WindowTap.tap(dialog.requireView().findViewById(R.id.coin_wallpaper_unlock))
        assertEquals(60, gems.getBalance().value)
        assertEquals(View.GONE, unlock.visibility)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.set).visibility)
        assertEquals("60", detail.findViewById<TextView>(R.id.tvGems).text.toString())

        // the info panel names the author (here the editor); its block asks the backend to block the wallpaper
        WindowTap.tap(detail.findViewById(R.id.content_info))
        assertTrue(detail.findViewById<TextView>(R.id.content_author).text.endsWith("Ann"))
        WindowTap.tap(detail.findViewById(R.id.content_block))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.block).performClick()
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds, advancing the main looper 50 ms a round, until a recorded
        // block request contains the wallpaper key.
        while (BackendServer.getBlockRequests().none { it.contains(wallpaper.key!!) } && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
        assertTrue(BackendServer.getBlockRequests().any { it.contains(wallpaper.key!!) })
    }
}
