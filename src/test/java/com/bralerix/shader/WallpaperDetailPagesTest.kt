/*
 * Checks that two detail screens show their content. The photo shuffle screen must lay out its
 * photos as ViewPager2 pages and open its set sheet on apply. The dinosaur screen must hide its
 * loading layout both when its art loads and when the load fails. Each test starts the screen from
 * the list activity, builds it from the recorded intent, and waits with waitFor.
 */
package com.bralerix.shader

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import com.bralerix.dinosaur.model.CorgiData
import com.bralerix.dinosaur.model.DinosaurData
import com.bralerix.model.Wallpaper
import com.halokeyboard.led.theme.rgb.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import app.wallpaper.ui.GalriLiaFragment
import ui.WindowTap

@RunWith(RobolectricTestRunner::class)
class WallpaperDetailPagesTest {

    /**
     * JUnit makes a new test class instance for each test, so each test gets its own list
     * activity.
     */
    private val list = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            // Runs the tasks due on the main looper without moving its clock, for up to ten
            // seconds.
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun photoShuffleDetailShowsItsPhotosAsPagesAndApplyOpensItsSetSheet() {
        val base = BackendServer.start()
        GalriLiaWallpaperActivity.start(list, Wallpaper().apply {
            key = "shuffle_1"
            content = Wallpaper.Content().apply { image_list = listOf("${base}files/img2.png", "${base}files/img3.png") }
        })
        val detail = Robolectric.buildActivity(GalriLiaWallpaperActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // ViewPager2 keeps its pages in a RecyclerView that is its first child, so the page views
        // are counted there.
        val pages = detail.findViewById<ViewPager2>(R.id.vp_photo_shuffle).getChildAt(0) as RecyclerView
        waitFor { pages.childCount > 0 }
        assertTrue(pages.getChildAt(0).isShown)
        WindowTap.tap(detail.findViewById(R.id.tv_apply_wallpaper))
        assertTrue(detail.supportFragmentManager.findFragmentByTag("set_as") is GalriLiaFragment)
    }

    /** The dinosaur detail of art at [art]: its loading layout goes once the art is loaded or has failed. */
    private fun assertDinosaurDetailDropsItsLoadingLayout(key: String, art: String) {
        DinosaurWallpaperDetailActivity.start(list, Wallpaper().apply {
            this.key = key
            // Every art field gets the same path, so one file decides the outcome of each load.
            content = Wallpaper.Content().apply { dinosaurWallpaper = DinosaurData(art, null, null, coin = art, corgi = CorgiData(listOf(art), art)) }
        }, null)
        val detail = Robolectric.buildActivity(DinosaurWallpaperDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val loading = detail.findViewById<View>(R.id.loading_layout)
        waitFor { loading.visibility == View.GONE }
        // Asserted again because waitFor returns on timeout without failing.
        assertEquals(View.GONE, loading.visibility)
    }

    @Test
    fun dinosaurDetailDropsItsLoadingLayoutOnceTheGameIsLoaded() {
        val art = File(list.cacheDir, "art.png").apply {
            // A real 40 by 30 PNG in the cache dir gives the screen a file it can decode.
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.path
        assertDinosaurDetailDropsItsLoadingLayout("dino_1", art)
    }

    @Test
    fun dinosaurDetailDropsItsLoadingLayoutWhenTheArtFailsToLoad() {
        // Nothing is written to missing.png, so loading the art from that path fails.
        assertDinosaurDetailDropsItsLoadingLayout("dino_2", File(list.cacheDir, "missing.png").path)
    }
}
