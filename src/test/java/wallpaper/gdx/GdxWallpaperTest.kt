package wallpaper.gdx

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.PixmapIO
import com.bralerix.model.Wallpaper
import com.bralerix.shader.service.GdxWallpaperService
import com.dalbenex.wallpaper.AlignPadding
import com.dalbenex.wallpaper.widget.GdxWallpaper
import com.dalbenex.wallpaper.widget.GdxWidget
import com.dalbenex.wallpaper.widget.wallpaperbg.WallpaperBGConfig
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GdxWallpaperTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun theServiceDrawsTheSavedBackgroundAndClock() {
        OffDeviceGdx.start()
        val root = folder.root.path + "/"
        // background 30 pixels wide, clock digits 1 to 10 and separator 20
        writePng(root + "bg.png", 30)
        val digits = (0..10).map { "digit$it.png" }.toMutableList()
        digits.forEachIndexed { n, name -> writePng(root + name, if (n == 10) 20 else n + 1) }
        GdxWallpaperService.saveWallpaper(Wallpaper().apply {
            content = Wallpaper.Content().apply {
                gdxWallpaper = GdxWallpaper(
                    listOf(GdxWidget(root, AlignPadding(100f, 40f, 0f, 0f, 0f, 0f, 1), 1, digits, null, null)),
                    WallpaperBGConfig("bg.png", null, root),
                    null
                )
            }
        })

        // what the service's engine does once libGDX runs: hand the saved data to its renderer
        val service = Robolectric.buildService(GdxWallpaperService::class.java).get()
        service.renderer.setData(service.getWidgets(), service.getWallpaperConfig())
        service.renderer.create()
        service.renderer.resize(720, 1280)
        service.renderer.render()

        assertTrue(OffDeviceGdx.textureWidths.containsAll(listOf(30, 20)))
        assertTrue(OffDeviceGdx.draws > 0)
    }

    private fun writePng(path: String, width: Int) {
        val pixmap = Pixmap(width, 8, Pixmap.Format.RGBA8888)
        PixmapIO.writePNG(Gdx.files.absolute(path), pixmap)
        pixmap.dispose()
    }
}
