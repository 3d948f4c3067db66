package app.clock

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.headless.HeadlessFiles
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.PixmapIO
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.GdxNativesLoader
import com.dalbenex.wallpaper.AlignPadding
import com.dalbenex.wallpaper.widget.GdxWidget
import java.lang.reflect.Proxy
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlatDigitalClockTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun theFlatClockShowsTheCurrentHoursAndMinutes() {
        // libGDX off the device: its natives, its files and a GL that draws nothing
        GdxNativesLoader.load()
        Gdx.files = HeadlessFiles()
        Gdx.graphics = MockGraphics()
        Gdx.gl = Proxy.newProxyInstance(GL20::class.java.classLoader, arrayOf(GL20::class.java)) { _, method, _ ->
            if (method.returnType == Int::class.javaPrimitiveType) 0 else null
        } as GL20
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

        clock.act(0.016f)

        val now = Calendar.getInstance()
        val hour = now[Calendar.HOUR_OF_DAY]
        val minute = now[Calendar.MINUTE]
        val shown = (clock.children[0] as HorizontalGroup).children.map {
            ((it as Image).drawable as TextureRegionDrawable).region.regionWidth
        }
        assertEquals(listOf(hour / 10 + 1, hour % 10 + 1, 20, minute / 10 + 1, minute % 10 + 1), shown)
    }
}
