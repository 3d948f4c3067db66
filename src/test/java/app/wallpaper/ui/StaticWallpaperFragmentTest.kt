/*
 * Robolectric test that the static wallpapers fragment lists five wallpapers from the local
 * backend and opens the tapped one's detail screen. It then checks that the set-as-wallpaper
 * option there leads to a decoded image in RecordingWallpaperManager.home. The shadow registered
 * in Config stands in for WallpaperManager's setStream and keeps the image it is given for
 * FLAG_SYSTEM.
 */
package app.wallpaper.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.home.WallpaperCardAdapter
import backend.BackendServer
import com.bralerix.model.Wallpaper
import com.bralerix.shader.StaticWallpaperActivity
import com.halokeyboard.led.theme.rgb.R
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import ui.WindowTap

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWallpaperManager::class])
class StaticWallpaperFragmentTest {

    @Test
    fun theStaticTabListsTheBackendsWallpapersAndOneOpenedIsSetAsTheWallpaper() {
        BackendServer.start()
        // home lives in the shadow's companion object and can outlive a single test, so it is
        // cleared here and the final check sees only a bitmap set during this test.
        RecordingWallpaperManager.home = null
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = StaticWallpaperFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.moreRV)
        val adapter = list.adapter as WallpaperCardAdapter

        val deadline = System.currentTimeMillis() + 10_000
        while (adapter.data.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
        assertEquals(listOf("static_1", "static_2", "static_3", "static_4", "static_5"), adapter.data.map { (it as Wallpaper).key })

        // Position 1 is the second row, so the started intent must carry the wallpaper keyed
        // static_2.
        WindowTap.tap(list.findViewHolderForAdapterPosition(1)!!.itemView)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(StaticWallpaperActivity::class.java.name, started.component?.className)
        assertEquals("static_2", started.getParcelableExtra<Wallpaper>("wallpaper")?.key)

        val detail = Robolectric.buildActivity(StaticWallpaperActivity::class.java, started).setup().get()
        WindowTap.tap(detail.findViewById(R.id.set))
        // The sheet tagged set_as appears after the tap on R.id.set; its set-as-wallpaper option
        // starts the work whose result the loop below waits for.
        val sheet = detail.supportFragmentManager.findFragmentByTag("set_as") as WallpaperSetAsFragment
        WindowTap.tap(sheet.requireView().findViewById(R.id.tv_set_as_wallpaper))
        val end = System.currentTimeMillis() + 10_000
        // This wait has its own 10-second deadline. It drains the looper without moving its clock
        // and ends once the shadow holds a decoded bitmap.
        while (RecordingWallpaperManager.home == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        assertNotNull(RecordingWallpaperManager.home)
    }
}
