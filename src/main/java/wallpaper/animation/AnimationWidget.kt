package wallpaper.animation

import com.dalbenex.wallpaper.widget.GdxWidget
import g4.i_2
import l4.l_2
import m4.a_2
import m4.d_2
import u4.g_2
import v4.f_2

class AnimationWidget(animationImageConfig: GdxWidget) : g_2() {
    private var elapsedTime = 0f
    private var texture: l_2
    private var animation: a_2<d_2>
    private val image: u4.d_2

    init {
        // resList must be non-empty, and its first entry must be a String or the cast throws.
        this.texture =
            l_2(i_2.e.b(animationImageConfig.rootPath + animationImageConfig.resList[0] as String))
        // Slice the sprite sheet into a grid of equally sized cells
        val frames =
            d_2.h(
                texture,
                texture.L() / (animationImageConfig.animationConfig?.column ?: 4),
                texture.J() / (animationImageConfig.animationConfig?.row ?: 5)
            )

        // Without an animation config the defaults are 4 columns, 5 rows, 1 frame and 0.08 per
        // frame.
        val frameCount = animationImageConfig.animationConfig?.frames ?: 1
        val list = arrayListOf<d_2>()

        var count = 0
        // Cells are taken row by row and stop at frameCount. With 4 columns, 5 rows and 18 frames,
        // the last two cells are skipped.
        repeat(animationImageConfig.animationConfig?.row ?: 5) { rowIndex ->
            repeat(animationImageConfig.animationConfig?.column ?: 4) { columnIndex ->
                if (count < frameCount) {
                    list.add(frames[rowIndex][columnIndex])
                    count++
                }
            }
        }

        animation = a_2<d_2>(
            animationImageConfig.animationConfig?.frameDuration ?: 0.08f,
            *list.toTypedArray()
        )
        animation.d(a_2.b_2.LOOP)
        H0(true)
        L0(animationImageConfig.alignPadding.align)
        image = u4.d_2(animation.a(0f))
        I0(image).i(animationImageConfig.alignPadding.width)
            .b(animationImageConfig.alignPadding.height)
            .e(
                animationImageConfig.alignPadding.paddingTop,
                animationImageConfig.alignPadding.paddingLeft,
                animationImageConfig.alignPadding.paddingBottom,
                animationImageConfig.alignPadding.paddingRight
            )
    }

    override fun j(f: Float) {
        super.j(f)
        // elapsedTime adds up every f passed to j and is never reset.
        elapsedTime += f
        image.o0(f_2(animation.a(elapsedTime)))
    }
}
