/*
 * Robolectric test that the parallax wallpapers fragment, hosted alone in a bare FragmentActivity,
 * fills its list from the local backend with four wallpapers in order.
 */
package app.wallpaper.ui

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.home.WallpaperListAdapter
import backend.BackendServer
import com.bralerix.model.Wallpaper
import com.halokeyboard.led.theme.rgb.R
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ParallaxWallpapersFragmentTest {

    @Test
    fun theParallaxTabListsTheBackendsWallpapers() {
        BackendServer.start()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ParallaxWallpapersFragment()
        // commitNow attaches the fragment synchronously, so requireView below has a view to
        // return.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.moreRV).adapter as WallpaperListAdapter

        val deadline = System.currentTimeMillis() + 10_000
        // The loop polls for up to 10 seconds of real time. Each round sleeps 50 ms and then
        // advances the main looper by 50 ms, and the loop ends as soon as the adapter holds any
        // data; the keys are then compared in order.
        while (adapter.data.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
        assertEquals(listOf("parallax_1", "parallax_2", "parallax_3", "parallax_4"), adapter.data.map { (it as Wallpaper).key })
    }
}
