package app.clock

import com.dalbenex.wallpaper.widget.GdxWidget
import g4.i_2
import java.util.Calendar
import l4.l_2
import app.tween.a_2
import u4.Image
import u4.c_2
import u4.g_2
import v4.f_2

/**
 * Draws HH, separator, MM in 24-hour time. config.resList needs at least 11 entries: indices 0–9
 * for digits 0–9 and index 10 for the separator.
 */
class FlatDigitalClock(digitalConfig: GdxWidget) : g_2() {
    private val config: GdxWidget = digitalConfig
    private val digits: ArrayList<l_2> = arrayListOf()
    private val table = c_2()
    private val calendar = Calendar.getInstance()
    private var colonOn = false
    private var lastSecond = 0L

    init {
        buildLayout()
    }

    private fun buildLayout() {
        // Each digit's value is its index in digits, so resList must be in 0..9 order. For
        // example, 14:07 uses entries 1, 4, 0, 7.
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
        digits.add(l_2(i_2.e.b(config.rootPath + config.resList[10])))

        H0(true)
        L0(config.alignPadding.align)
        table.K0(1)
        val h = calendar[Calendar.HOUR_OF_DAY]
        val m = calendar[Calendar.MINUTE]
        // Children are added in a fixed order: hour tens, hour ones, separator, minute tens,
        // minute ones. j reads them back by positions 0–4, so any reorder must be copied there.
        table.m0(Image(digits[h / 10]))
        table.m0(Image(digits[h % 10]))
        table.m0(Image(digits[10]))
        table.m0(Image(digits[m / 10]))
        table.m0(Image(digits[m % 10]))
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

        // This block runs at most once per wall-clock second. colonOn flips each time, so the
        // separator alternates on a two-second cycle.
        if (s != lastSecond) {
            // 仅当有变化时作draw
            (table.v0()[0] as Image).o0(f_2(digits[h / 10]))
            (table.v0()[1] as Image).o0(f_2(digits[h % 10]))
            (table.v0()[3] as Image).o0(f_2(digits[m / 10]))
            (table.v0()[4] as Image).o0(f_2(digits[m % 10]))
            lastSecond = s
            // Any exception from the separator call is swallowed, and colonOn still flips below.
            try {
                if (colonOn) {
                    (table.v0()[2] as Image).m(a_2.i())
                } else {
                    (table.v0()[2] as Image).m(a_2.c())
                }
            } catch (e: Exception) {
            }
            colonOn = !colonOn
        }
    }
}
