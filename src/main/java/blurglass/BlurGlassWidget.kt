/*
 * Frosts a panel. The table fills its parent and places one image by the config's alignment, size
 * and padding. Each updateBlur reads the screen pixels under that image, scales them down eight
 * times and shows them stretched back with linear filtering, which blurs them. The texture from
 * the last call is kept and freed when it is replaced.
 */
package blurglass

import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.dalbenex.wallpaper.widget.GdxWidget

/**
 * A frosted panel: updateBlur copies the drawn frame under the panel, shrunk and stretched back.
 */
class BlurGlassWidget(config: GdxWidget) : Table() {
    private val glass = Image()
    private var texture: Texture? = null

    init {
        setFillParent(true)
        align(config.alignPadding.align)
        add(glass)
            .width(config.alignPadding.width)
            .height(config.alignPadding.height)
            .pad(
                config.alignPadding.paddingTop,
                config.alignPadding.paddingLeft,
                config.alignPadding.paddingBottom,
                config.alignPadding.paddingRight
            )
    }

    fun updateBlur() {
        val low = glass.localToScreenCoordinates(Vector2(0f, 0f))
        val high = glass.localToScreenCoordinates(Vector2(glass.width, glass.height))
        val w = Math.abs(high.x - low.x).toInt()
        val h = Math.abs(high.y - low.y).toInt()
        // Below 8 px on either side, the reduced pixmap would have zero width or height, so the
        // panel keeps its last image.
        if (w < SCALE || h < SCALE) return
        // screen y grows downwards, the frame buffer's upwards
        val frame = Pixmap.createFromFrameBuffer(
            Math.min(low.x, high.x).toInt(), glass.stage.viewport.screenHeight - Math.max(low.y, high.y).toInt(), w, h
        )
        // Each side is divided by SCALE; e.g. a 400 by 200 area becomes 50 by 25 pixels.
        val small = Pixmap(w / SCALE, h / SCALE, Pixmap.Format.RGBA8888)
        small.filter = Pixmap.Filter.BiLinear
        small.drawPixmap(frame, 0, 0, w, h, 0, 0, small.width, small.height)
        frame.dispose()
        // The previous texture is freed only once the new pixels are ready. The texture uploads
        // its own copy, so small can be freed right after.
        texture?.dispose()
        texture = Texture(small).apply { setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear) }
        small.dispose()
        // the frame buffer reads bottom-up
        glass.drawable = TextureRegionDrawable(TextureRegion(texture).apply { flip(false, true) })
    }

    companion object {
        private const val SCALE = 8
    }
}
