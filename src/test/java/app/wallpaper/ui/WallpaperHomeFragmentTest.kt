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
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WallpaperHomeFragmentTest {

    @Test
    fun theWallpaperTabShowsTheBackendsFeedAndOpensTheTappedOne() {
        BackendServer.start()
        val home = Robolectric.buildActivity(NavigationActivityNew::class.java,
            Intent().putExtra("currentFragment", PAGE_WALLPAPER)).setup().get()
        val store = home.supportFragmentManager.findFragmentByTag(PAGE_WALLPAPER) as WallpaperStoreFragment
        ShadowLooper.idleMainLooper()
        val feed = store.childFragmentManager.fragments.filterIsInstance<WallpaperHomeFragment>().single()
        val list = feed.requireView().findViewById<RecyclerView>(R.id.moreRV)
        val adapter = list.adapter!!

        val deadline = System.currentTimeMillis() + 10_000
        while (adapter.itemCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
        assertEquals(6, adapter.itemCount)

        ShadowLooper.idleMainLooper()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(StaticWallpaperActivity::class.java.name, started.component?.className)
        assertEquals("mix_2", started.getParcelableExtra<Wallpaper>("wallpaper")?.key)
    }
}
