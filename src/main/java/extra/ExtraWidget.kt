/*
 * Shows one still image in a table that fills its parent: the first entry of the config's resource
 * list, loaded from an absolute path under rootPath.
 */
package extra

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.dalbenex.wallpaper.widget.GdxWidget

/**
 * A still image widget: resList[0], placed like the clocks.
 */
class ExtraWidget(config: GdxWidget) : Table() {
    init {
        setFillParent(true)
        align(config.alignPadding.align)
        // Size and padding come from alignPadding, and pad takes them in the order top, left,
        // bottom, right.
        add(Image(Texture(Gdx.files.absolute(config.rootPath + config.resList[0]))))
            .width(config.alignPadding.width)
            .height(config.alignPadding.height)
            .pad(
                config.alignPadding.paddingTop,
                config.alignPadding.paddingLeft,
                config.alignPadding.paddingBottom,
                config.alignPadding.paddingRight
            )
    }
}
