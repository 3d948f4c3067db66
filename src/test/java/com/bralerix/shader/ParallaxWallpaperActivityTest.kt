/*
 * Opens the parallax detail screen for a wallpaper with one layer, taps set, and checks two
 * results. The live wallpaper picker must be asked for ParallaxWallpaperService, and
 * ParallaxHolder must hold the layer with its offsets. Robolectric only records the start made by
 * startWithWallpaper, so the test builds the detail from that recorded intent itself.
 */
package com.bralerix.shader

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.view.View
import com.bralerix.model.Wallpaper
import com.bralerix.shader.service.ParallaxHolder
import com.bralerix.shader.service.ParallaxWallpaperService
import com.halokeyboard.led.theme.rgb.R
import com.zalrara.parallax.image.feature.parallax.model.Element
import com.zalrara.parallax.image.feature.parallax.model.Parallax
import config.store.FileUtil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ui.WindowTap

@RunWith(RobolectricTestRunner::class)
class ParallaxWallpaperActivityTest {

    @Test
    fun setSavesTheLayersAndAsksThePickerForTheParallaxService() {
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The layer is already on disk, so nothing is downloaded.
        File(FileUtil.getParallaxDir(list), "layer.png").writeBytes(byteArrayOf(1))
        val wallpaper = Wallpaper().apply {
            key = "p1"
            content = Wallpaper.Content().apply {
                parallax = Parallax("#000000", listOf(Element("http://127.0.0.1:9/files/layer.png", 0.1f, 0.2f)))
            }
        }
        ParallaxWallpaperActivity.startWithWallpaper(list, "p1", "http://127.0.0.1:9/files/img1.png", false, "P 1", null, wallpaper)
        val detail = Robolectric.buildActivity(ParallaxWallpaperActivity::class.java, shadowOf(list).nextStartedActivity)
            .setup().get()
        // Runs the posted main-looper tasks so the screen has set up its set button before its
        // visibility is checked.
        ShadowLooper.idleMainLooper()

        val set = detail.findViewById<View>(R.id.set)
        assertEquals(View.VISIBLE, set.visibility)
        WindowTap.tap(set)

        val picker = shadowOf(detail).nextStartedActivity
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.action)
        assertEquals(
            ComponentName(detail, ParallaxWallpaperService::class.java),
            picker.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)
        )
        // 0.1f is the first offset given to the Element above, so this shows the saved parallax
        // kept the layer's values.
        assertEquals(0.1f, ParallaxHolder.loadParallax()!!.elements.single().tx)
    }
}
