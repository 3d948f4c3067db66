/*
 * Checks that the flat clock widget, after one frame, shows the current hour and minute as four
 * digit images with a separator image between hours and minutes. The test writes eleven blank PNGs
 * into a temporary folder, each with a width that tells which image it is, builds the clock over
 * them, ticks it once and reads back the widths of the images in its first row.
 */
package app.clock

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.PixmapIO
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.dalbenex.wallpaper.AlignPadding
import com.dalbenex.wallpaper.widget.GdxWidget
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import wallpaper.gdx.OffDeviceGdx

@RunWith(RobolectricTestRunner::class)
class FlatDigitalClockTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun theFlatClockShowsTheCurrentHoursAndMinutes() {
        // Gdx.files and PixmapIO are used below, so the off-device backend is started before any
        // file is written.
        OffDeviceGdx.start()
        // digit n is n + 1 pixels wide, the separator 20
        val names = (0..10).map { "digit$it.png" }.toMutableList()
        names.forEachIndexed { n, name ->
            val pixmap = Pixmap(if (n == 10) 20 else n + 1, 4, Pixmap.Format.RGBA8888)
            PixmapIO.writePNG(Gdx.files.absolute(folder.root.path + "/" + name), pixmap)
            pixmap.dispose()
        }
        val clock = FlatDigitalClock(
            GdxWidget(folder.root.path + "/", AlignPadding(100f, 40f, 0f, 0f, 0f, 0f, 1), 1, names, null, null)
        )

        // The assertions rely on one act call being enough for the clock to fill in its digit
        // images.
        clock.act(0.016f)

        val now = Calendar.getInstance()
        val hour = now[Calendar.HOUR_OF_DAY]
        val minute = now[Calendar.MINUTE]
        val shown = (clock.children[0] as HorizontalGroup).children.map {
            ((it as Image).drawable as TextureRegionDrawable).region.regionWidth
        }
        // Worked example: at 09:35 the expected widths are 1, 10, 20, 4, 6, since 9 / 10 = 0, 9 %
        // 10 = 9, 35 / 10 = 3 and 35 % 10 = 5, each plus one.
        assertEquals(listOf(hour / 10 + 1, hour % 10 + 1, 20, minute / 10 + 1, minute % 10 + 1), shown)
    }
}
