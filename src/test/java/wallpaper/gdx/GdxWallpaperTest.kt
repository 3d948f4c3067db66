/*
 * Runs a gdx wallpaper from its detail screen to its drawing by GdxWallpaperService under
 * Robolectric, with OffDeviceGdx in place of the device's libGDX. setClockWallpaper writes PNGs
 * whose widths tell them apart, zips them, opens the detail screen on a wallpaper that points at
 * the zip, waits for loading to end and taps Set. renderTheSetWallpaper then builds the service
 * and hands its saved data to the renderer, as the engine would. The tests read what
 * OffDeviceGdx's GL recorded: texture widths, draws and deleted textures. OffDeviceGdx.start must
 * come first, since writePng writes through Gdx.files and start clears the counts.
 */
package wallpaper.gdx

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.view.View
import app.clock.DigitalClock
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.backends.headless.mock.input.MockInput
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.PixmapIO
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.bralerix.model.Wallpaper
import com.bralerix.shader.GdxWallpaperActivity
import com.bralerix.shader.service.GdxWallpaperService
import com.dalbenex.wallpaper.AlignPadding
import com.dalbenex.wallpaper.widget.GdxWallpaper
import com.dalbenex.wallpaper.widget.GdxWidget
import com.dalbenex.wallpaper.widget.wallpaperbg.WallpaperBGConfig
import com.halokeyboard.led.theme.rgb.R
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ui.WindowTap

@RunWith(RobolectricTestRunner::class)
class GdxWallpaperTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun theSetWallpaperIsDrawnByTheServiceFromItsUnpackedFiles() {
        OffDeviceGdx.start()
        val detail = setClockWallpaper(1)

        val picker = shadowOf(detail).nextStartedActivity
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.action)
        // Set sends the system's live wallpaper picker to this app's service.
        assertEquals(ComponentName(detail, GdxWallpaperService::class.java),
            picker.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
        renderTheSetWallpaper()

        // Width 30 is the background and 20 is the eleventh clock picture, so both reached the GL
        // after unpacking.
        assertTrue(OffDeviceGdx.textureWidths.containsAll(listOf(30, 20)))
        assertTrue(OffDeviceGdx.draws > 0)
    }

    @Test
    fun theSetDigitalClockWallpaperReadsHoursMinutesSecondsFromTheLeft() {
        OffDeviceGdx.start()
        // the wallpaper's stage, as libGDX hands it its input
        var stage: InputProcessor? = null
        // This must follow start, which resets Gdx.input to a plain MockInput; the renderer's
        // stage is caught when it registers as the input processor.
        Gdx.input = object : MockInput() {
            override fun setInputProcessor(processor: InputProcessor?) { stage = processor }
        }
        setClockWallpaper(13)
        renderTheSetWallpaper()

        val now = Calendar.getInstance()
        val hour = now[Calendar.HOUR_OF_DAY]
        val minute = now[Calendar.MINUTE]
        // Type 13 gives one widget, so exactly one DigitalClock is expected on the stage.
        val clock = (stage as Stage).actors.filterIsInstance<DigitalClock>().single()
        // A picture's width names it: at 13:05 the first six widths are 2, 4, 20, 1, 6, 20.
        val shown = (clock.children[0] as HorizontalGroup).children.sortedBy { it.x }.map {
            (((it as Container<*>).actor as Image).drawable as TextureRegionDrawable).region.regionWidth
        }
        // HH:MM:SS from the left; the seconds are left out, as they move on
        assertEquals(listOf(hour / 10 + 1, hour % 10 + 1, 20, minute / 10 + 1, minute % 10 + 1, 20), shown.take(6))
    }

    @Test
    fun aFlipClockAndAnAnimationFreeTheirTexturesWhenTheWallpaperIsBuiltAgain() {
        OffDeviceGdx.start()
        setClockWallpaper(4, 3)
        val service = renderTheSetWallpaper()
        // Every texture uploaded by the first build; the rebuild's render must have deleted that
        // many.
        val made = OffDeviceGdx.textureWidths.size
        // the saved content handed on again, as a change does: the old screen makes way for a new one
        service.renderer.setData(service.getWidgets(), service.getWallpaperConfig())
        service.renderer.render()
        assertEquals(made, OffDeviceGdx.deletedTextures)
    }

    /** Opens the detail of a clock wallpaper with a widget of each given type and taps Set. */
    private fun setClockWallpaper(vararg types: Int): Activity {
        // The trailing slash lets file names be appended directly.
        val packed = folder.newFolder("packed").path + "/"
        // background 30 pixels wide, clock digits 1 to 10, separator and flip halves 20
        writePng(packed + "bg.png", 30)
        val digits = (0..19).map { "digit$it.png" }
        // digit0.png is 1 pixel wide, digit9.png is 10, and digit10.png to digit19.png are 20.
        digits.forEachIndexed { n, name -> writePng(packed + name, if (n >= 10) 20 else n + 1) }
        val zip = folder.newFile("clock.zip")
        ZipOutputStream(zip.outputStream()).use { out ->
            (digits + "bg.png").forEach { out.putNextEntry(ZipEntry(it)); out.write(File(packed + it).readBytes()) }
        }
        val wallpaper = Wallpaper().apply {
            // Types 4 and 3 give the key clock_4_3, so each test saves a wallpaper under its own
            // key.
            key = "clock_" + types.joinToString("_")
            title = "Clock " + types.joinToString()
            content = Wallpaper.Content().apply {
                gdxWallpaper = GdxWallpaper(
                    // an animation (type 3) slices the background, a flip clock (4) takes 20 halves,
                    // the others 11 pictures
                    types.map {
                        val pictures = if (it == 3) listOf("bg.png") else if (it == 4) digits else digits.take(11)
                        GdxWidget(null, AlignPadding(100f, 40f, 0f, 0f, 0f, 0f, 1), it, pictures.toMutableList(), null, null)
                    },
                    WallpaperBGConfig("bg.png", null, null),
                    zip.path
                )
            }
        }
        // A plain activity is the context that createIntent gets.
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        val detail = Robolectric.buildActivity(GdxWallpaperActivity::class.java,
            GdxWallpaperActivity.createIntent(list, false, "home", wallpaper)).setup().get()
        val loading = detail.findViewById<View>(R.id.loading_layout)
        val deadline = System.currentTimeMillis() + 10_000
        // The sleep gives real time to work off the main looper, and each idle then runs what it
        // posted back; after 10 seconds the test goes on and lets the tap fail.
        while (loading.visibility != View.GONE && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }

        // WindowTap asserts that Set is shown and lies inside its window before tapping.
        WindowTap.tap(detail.findViewById(R.id.set))
        return detail
    }

    /** What the service's engine does once libGDX runs: hand the saved data to its renderer. */
    private fun renderTheSetWallpaper(): GdxWallpaperService {
        // The service is only constructed, not created: its renderer's lifecycle is driven by hand
        // below.
        val service = Robolectric.buildService(GdxWallpaperService::class.java).get()
        service.renderer.setData(service.getWidgets(), service.getWallpaperConfig())
        service.renderer.create()
        // The renderer is given a 720 by 1280 screen before its first frame.
        service.renderer.resize(720, 1280)
        service.renderer.render()
        return service
    }

    private fun writePng(path: String, width: Int) {
        // The height is the same for every picture; only the width is used to tell them apart.
        val pixmap = Pixmap(width, 8, Pixmap.Format.RGBA8888)
        PixmapIO.writePNG(Gdx.files.absolute(path), pixmap)
        pixmap.dispose()
    }
}
