package app.clock

import com.dalbenex.wallpaper.widget.GdxWidget
import g4.i_2
import java.util.Calendar
import l4.l_2
import app.tween.a_2
import u4.Container
import u4.Image
import u4.c_2
import u4.g_2
import v4.f_2

/**
 * Uses the same HH, separator, MM layout as FlatDigitalClock, but each digit sits in its own
 * Container and the separator is optional.
 */
class ContainerDigitalClock(digitalConfig: GdxWidget) : g_2() {
    private val config: GdxWidget = digitalConfig
    private val digits: ArrayList<l_2> = arrayListOf()
    private val table = c_2()
    private val calendar = Calendar.getInstance()
    private var colonOn = false
    private var lastSecond = 0L

    init {
        buildLayout()
    }

    private fun wrapDigit(digit: l_2, offsetX: Float, offsetY: Float): Container<Image> {
        val image = Image(digit)
        val round = Container(image)
        round.L0(offsetX)
        round.M0(offsetY)
        return round
    }

    private fun buildLayout() {
        digits.add(l_2(i_2.e.b(config.rootPath + config.resList[0])))
        digits.add(l_2(i_2.e.b(config.rootPath + config.resList[1])))
        digits.add(l_2(i_2.e.b(config.rootPath + config.resList[2])))
        digits.add(l_2(i_2.e.b(config.rootPath + config.resList[3])))
        digits.add(l_2(i_2.e.b(config.rootPath + config.resList[4])))
        digits.add(l_2(i_2.e.b(config.rootPath + config.resList[5])))
        digits.add(l_2(i_2.e.b(config.rootPath + config.resList[6])))
        digits.add(l_2(i_2.e.b(config.rootPath + config.resList[7])))
        digits.add(l_2(i_2.e.b(config.rootPath + config.resList[8])))
        digits.add(l_2(i_2.e.b(config.rootPath + config.resList[9])))
        // The separator loads only when resList has exactly 11 entries. Further entries are
        // ignored, and fewer than 10 fails when indexing.
        if (config.resList.size == 11) {
            digits.add(l_2(i_2.e.b(config.rootPath + config.resList[10])))
        }

        H0(true)
        L0(config.alignPadding.align)
        table.K0(1)
        val h = calendar[Calendar.HOUR_OF_DAY]
        val m = calendar[Calendar.MINUTE]

        // Only halves of config.padding and config.paddingCenter are passed. For example, padding
        // 20 and paddingCenter 30 give 10 and 15.
        table.m0(wrapDigit(digits[h / 10], offsetX = 0f, offsetY = config.padding / 2))
        table.m0(wrapDigit(digits[h % 10], offsetX = config.padding / 2, offsetY = config.paddingCenter / 2))

        // This decides the child positions. With the separator, minutes sit at 3 and 4; without
        // it, at 2 and 3. j must use the same positions.
        if (digits.size == 11) {
            table.m0(Image(digits[10]))
        }

        table.m0(wrapDigit(digits[m / 10], offsetX = config.paddingCenter / 2, offsetY = config.padding / 2))
        table.m0(wrapDigit(digits[m % 10], offsetX = config.padding / 2, offsetY = 0f))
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
            ((table.v0()[0] as Container<*>).J0() as Image).o0(f_2(digits[h / 10]))

            val h2 = (table.v0()[1] as Container<*>).J0() as Image
            // This repeats the digits.size check from buildLayout to choose which table positions
            // hold the minutes.
            if (digits.size == 11) {
                h2.o0(f_2(digits[h % 10]))
                ((table.v0()[3] as Container<*>).J0() as Image).o0(
                    f_2(digits[m / 10])
                )
                ((table.v0()[4] as Container<*>).J0() as Image).o0(
                    f_2(digits[m % 10])
                )
                lastSecond = s
                // Exceptions from the separator call are ignored, and colonOn is toggled either
                // way.
                try {
                    if (colonOn) {
                        (table.v0()[2] as Container<*>).m(a_2.i())
                    } else {
                        (table.v0()[2] as Container<*>).m(a_2.c())
                    }
                } catch (e: Exception) {
                }
            } else {
                h2.o0(f_2(digits[h % 10]))
                ((table.v0()[2] as Container<*>).J0() as Image).o0(
                    f_2(digits[m / 10])
                )
                ((table.v0()[3] as Container<*>).J0() as Image).o0(
                    f_2(digits[m % 10])
                )
            }
            colonOn = !colonOn
        }
    }
}
