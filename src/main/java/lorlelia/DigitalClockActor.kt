/*
 * Shows one time field as two flip digits. Each act call re-reads the clock, splits the field's
 * value into tens and ones, and passes each part to its own DigitalFlipFrame, which ignores
 * unchanged digits and animates changed ones. The widget's type picks both the calendar field and
 * how many digits the tens frame cycles through.
 */
package lorlelia

import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.dalbenex.wallpaper.widget.GdxWidget
import java.util.Calendar

/**
 * A two-digit flip display for one calendar field, re-read from the system time on every act call.
 */
internal class DigitalClockActor(private val digitalFlip: GdxWidget) : Table() {
    private val tensFrame: DigitalFlipFrame
    private val onesFrame: DigitalFlipFrame
    private val calendar: Calendar = Calendar.getInstance()
    private val container: HorizontalGroup = HorizontalGroup()

    init {
        setFillParent(true)
        align(digitalFlip.alignPadding.align)
        calendar.timeInMillis = System.currentTimeMillis()
        // The tens frame cycles through getFrameCount digits, while the ones frame always cycles
        // through 10. At 14:37 with type 5, the minute value 37 starts them at 3 and 7.
        tensFrame = DigitalFlipFrame(calendar[getCalendarField(digitalFlip)] / 10, digitalFlip, getFrameCount(digitalFlip))
        onesFrame = DigitalFlipFrame(calendar[getCalendarField(digitalFlip)] % 10, digitalFlip, 10)
        container.align(1)
        container.addActor(tensFrame)
        container.addActor(onesFrame)
        add(container).width(digitalFlip.alignPadding.width)
            .height(digitalFlip.alignPadding.height)
            .pad(
                digitalFlip.alignPadding.paddingTop, digitalFlip.alignPadding.paddingLeft,
                digitalFlip.alignPadding.paddingBottom, digitalFlip.alignPadding.paddingRight
            )
    }

    // widget type 4 shows hours, 5 minutes, anything else seconds
    private fun getCalendarField(g: GdxWidget): Int {
        if (g.type == 4) {
            return Calendar.HOUR_OF_DAY
        }
        if (g.type == 5) {
            return Calendar.MINUTE
        }
        return Calendar.SECOND
    }

    // how many digits the tens place can take for the shown field
    private fun getFrameCount(g: GdxWidget): Int {
        if (g.type == 4) {
            return 3
        }
        // Type 6 falls through to SECOND in getCalendarField, so types 5 and 6 both have tens
        // digits 0 to 5, while hours have tens digits 0 to 2.
        if (g.type == 5 || g.type == 6) {
            return 6
        }
        return 10
    }

    override fun act(delta: Float) {
        super.act(delta)

        // Any exception from reading the clock or updating the frames is caught and dropped, so
        // act still returns normally.
        try {
            calendar.timeInMillis = System.currentTimeMillis()
            val value = calendar[getCalendarField(digitalFlip)]
            tensFrame.showDigit(value / 10)
            onesFrame.showDigit(value % 10)
        } catch (ignored: Exception) {
        }
    }
}
