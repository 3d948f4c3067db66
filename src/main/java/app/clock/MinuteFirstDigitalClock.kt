package app.clock

import com.dalbenex.wallpaper.widget.GdxWidget
import java.util.Calendar
import l4.l_2
import app.tween.a_2
import u4.Container
import u4.Image
import u4.g_2
import u4.i_2
import v4.f_2

/**
 * Children are added minutes first, in reverse digit order: minute ones, minute tens, optional
 * separator, hour ones, hour tens.
 */
class MinuteFirstDigitalClock(digitalConfig: GdxWidget) : g_2() {
    private val config: GdxWidget = digitalConfig
    private val digits: ArrayList<l_2> = arrayListOf()
    /**
     * Here i_2 is the u4 import, so the resource loads below must name g4.i_2 in full.
     */
    private val table = i_2()
    private val calendar = Calendar.getInstance()

    private var colonOn = false
    private var lastSecond = 0L

    init {
        buildLayout()
    }

    private fun wrapDigit(digit: l_2, offsetX: Float, offsetY: Float): Container<Image> {
        val image = Image(digit)
        val round = Container(image)
        round.N0(offsetX)
        round.K0(offsetY)
        return round
    }

    private fun buildLayout() {
        digits.add(l_2(g4.i_2.e.b(config.rootPath + config.resList[0])))
        digits.add(l_2(g4.i_2.e.b(config.rootPath + config.resList[1])))
        digits.add(l_2(g4.i_2.e.b(config.rootPath + config.resList[2])))
        digits.add(l_2(g4.i_2.e.b(config.rootPath + config.resList[3])))
        digits.add(l_2(g4.i_2.e.b(config.rootPath + config.resList[4])))
        digits.add(l_2(g4.i_2.e.b(config.rootPath + config.resList[5])))
        digits.add(l_2(g4.i_2.e.b(config.rootPath + config.resList[6])))
        digits.add(l_2(g4.i_2.e.b(config.rootPath + config.resList[7])))
        digits.add(l_2(g4.i_2.e.b(config.rootPath + config.resList[8])))
        digits.add(l_2(g4.i_2.e.b(config.rootPath + config.resList[9])))
        // The separator loads only when resList has exactly 11 entries, and any further entries
        // are ignored.
        if (config.resList.size == 11) {
            digits.add(l_2(g4.i_2.e.b(config.rootPath + config.resList[10])))
        }

        H0(true)
        L0(config.alignPadding.align)
        val h = calendar[Calendar.HOUR_OF_DAY]
        val m = calendar[Calendar.MINUTE]

        // For 14:07 the children are added as 7, 0, separator, 4, 1. j writes back to these same
        // positions.
        table.m0(wrapDigit(digits[m % 10], offsetX = 0f, offsetY = 0f))
        // Only minute tens and hour ones get a non-zero offset, half of config.paddingCenter. For
        // example, 30 gives 15.
        table.m0(wrapDigit(digits[m / 10], offsetX = 0f, offsetY = config.paddingCenter / 2))
        if (digits.size == 11) {
            table.m0(wrapDigit(digits[10], offsetX = 0f, offsetY = 0f))
        }
        table.m0(wrapDigit(digits[h % 10], offsetX = config.paddingCenter / 2, offsetY = 0f))
        table.m0(wrapDigit(digits[h / 10], offsetX = 0f, offsetY = 0f))
        I0(table)
            .i(config.alignPadding.width)
            .b(config.alignPadding.height)
            .e(
                config.alignPadding.paddingTop,
                config.alignPadding.paddingLeft,
                config.alignPadding.paddingBottom,
                config.alignPadding.paddingRight
            )
    }

    override fun j(delta: Float) {
        super.j(delta)
        calendar.timeInMillis = System.currentTimeMillis()
        val h = calendar[Calendar.HOUR_OF_DAY]
        val m = calendar[Calendar.MINUTE]
        val s = calendar[Calendar.SECOND].toLong()

        if (s != lastSecond) {
            // 仅当有变化时作draw
            ((table.v0()[0] as Container<*>).J0() as Image).o0(
                f_2(digits[m % 10])
            )

            val m2 = (table.v0()[1] as Container<*>).J0() as Image
            // With the separator, hours sit at positions 3 and 4; without it, at 2 and 3. This
            // must match buildLayout.
            if (digits.size == 11) {
                m2.o0(f_2(digits[m / 10]))
                ((table.v0()[3] as Container<*>).J0() as Image).o0(
                    f_2(digits[h % 10])
                )
                ((table.v0()[4] as Container<*>).J0() as Image).o0(
                    f_2(digits[h / 10])
                )
                lastSecond = s
                // Exceptions from the separator call are ignored, and colonOn flips anyway.
                try {
                    if (colonOn) {
                        (table.v0()[2] as Container<*>).m(a_2.i())
                    } else {
                        (table.v0()[2] as Container<*>).m(a_2.c())
                    }
                } catch (e: Exception) {
                }
            } else {
                m2.o0(f_2(digits[m / 10]))
                ((table.v0()[2] as Container<*>).J0() as Image).o0(
                    f_2(digits[h % 10])
                )
                ((table.v0()[3] as Container<*>).J0() as Image).o0(
                    f_2(digits[h / 10])
                )
            }
            colonOn = !colonOn
        }
    }
}
