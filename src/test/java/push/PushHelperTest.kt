/*
 * Launches the home activity with a push intent naming a wallpaper resource, then checks that it
 * goes on to open that wallpaper's gravity detail with the wallpaper and a push source.
 */
package push

import android.content.Intent
import backend.BackendServer
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew
import com.bralerix.model.Wallpaper
import com.bralerix.shader.GravityWallpaperDetailActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PushHelperTest {

    @Test
    fun aTappedWallpaperPushOpensItsDetail() {
        BackendServer.start()
        val push = Intent().putExtra("resource_id", "gravity_1").putExtra("resource_type", "3")
        val home = Robolectric.buildActivity(NavigationActivityNew::class.java, push).setup().get()

        var started: Intent? = null
        // The detail may start only after several looper turns, so the loop idles the main looper
        // and polls for a started activity for up to ten seconds.
        val deadline = System.currentTimeMillis() + 10_000
        while (started == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            started = shadowOf(home).nextStartedActivity
        }
        assertEquals(GravityWallpaperDetailActivity::class.java.name, started?.component?.className)
        assertEquals("gravity_1", started!!.getParcelableExtra<Wallpaper>("wallpaper")?.key)
        assertEquals("push", started.getStringExtra("source"))
    }
}
