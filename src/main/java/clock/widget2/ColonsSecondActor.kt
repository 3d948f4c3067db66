package clock.widget2

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.dalbenex.wallpaper.widget.GdxWidget
import g4.i_2
import java.util.Calendar
import l4.l_2
import app.tween.a_2
import u4.c_2
import u4.g_2

internal class ColonsSecondActor(private val colonsSecondConfig: GdxWidget) :
    g_2() {
    /**
     * resList[0] must exist and be a String, otherwise construction throws.
     */
    private var texture = l_2(i_2.e.b(colonsSecondConfig.rootPath + colonsSecondConfig.resList[0] as String))

    private val imageGroup =
        c_2()
    private val calendar: Calendar = Calendar.getInstance()
    private var lastSecond: Long = 0
    private var colonVisible = false

    init {
        setupLayout()
    }

    private fun setupLayout() {
        H0(true)
        L0(colonsSecondConfig.alignPadding.align)

        imageGroup.K0(1)
        imageGroup.m0(Image(texture))

        I0(imageGroup)
            .i(colonsSecondConfig.alignPadding.width).b(colonsSecondConfig.alignPadding.height)
            .e(
                colonsSecondConfig.alignPadding.paddingTop.toFloat(),
                colonsSecondConfig.alignPadding.paddingLeft.toFloat(),
                colonsSecondConfig.alignPadding.paddingBottom.toFloat(),
                colonsSecondConfig.alignPadding.paddingRight.toFloat()
            )
    }


    /**
     * This is called every frame, but the image changes at most once per wall-clock second.
     */
    override fun j(deltaTime: Float) {
        super.j(deltaTime)

        try {
            calendar.timeInMillis = System.currentTimeMillis()
            // This is the second-of-minute, from 0 to 59. lastSecond starts at 0, so a clock
            // starting at second 0 first toggles at second 1.
            val currentSecond = calendar[Calendar.SECOND].toLong()

            // Blink the colon once per second
            if (currentSecond != lastSecond) {
                lastSecond = currentSecond

                // colonVisible starts false, so the first change applies a_2.c(), and later
                // changes alternate.
                if (colonVisible) {
                    (imageGroup.v0()[0] as Image).m(a_2.i())
                } else {
                    (imageGroup.v0()[0] as Image).m(a_2.c())
                }
                colonVisible = !colonVisible
            }
        } catch (e: Exception) {
            //noSonar
        }
    }
}
