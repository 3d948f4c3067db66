package app.wallpaper.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew
import com.bralerix.ikeyboarduirestruct.PAGE_WALLPAPER
import com.bralerix.model.Wallpaper
import com.bralerix.shader.StaticWallpaperActivity
import com.halokeyboard.led.theme.rgb.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ui.WindowTap

@RunWith(RobolectricTestRunner::class)
class WallpaperHomeFragmentTest {

    /** Opens the home on the wallpaper tab and waits for the feed's first page. */
    private fun openFeed(): Pair<NavigationActivityNew, RecyclerView> {
        BackendServer.start()
        val home = Robolectric.buildActivity(NavigationActivityNew::class.java,
            Intent().putExtra("currentFragment", PAGE_WALLPAPER)).setup().get()
        val store = home.supportFragmentManager.findFragmentByTag(PAGE_WALLPAPER) as WallpaperStoreFragment
        ShadowLooper.idleMainLooper()
        val feed = store.childFragmentManager.fragments.filterIsInstance<WallpaperHomeFragment>().single()
        val list = feed.requireView().findViewById<RecyclerView>(R.id.moreRV)
        waitFor { list.adapter!!.itemCount > 0 }
        return Pair(home, list)
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun theWallpaperTabShowsTheBackendsFeedAndOpensTheTappedOne() {
        val (home, list) = openFeed()
        ShadowLooper.idleMainLooper()
        WindowTap.tap(list.findViewHolderForAdapterPosition(1)!!.itemView)
        val started = shadowOf(home).nextStartedActivity
        assertEquals(StaticWallpaperActivity::class.java.name, started.component?.className)
        assertEquals("mix_2", started.getParcelableExtra<Wallpaper>("wallpaper")?.key)
    }

    @Test
    fun scrollingToTheEndOfTheFeedLoadsTheNextPage() {
        val (_, list) = openFeed()
        val firstPage = list.adapter!!.itemCount // 30 rows, and an ad row once an ad has loaded
        ShadowLooper.idleMainLooper()
        list.scrollToPosition(29)
        list.smoothScrollBy(0, 100)
        waitFor { list.adapter!!.itemCount == firstPage + 6 }
        assertEquals(firstPage + 6, list.adapter!!.itemCount)
    }
}
