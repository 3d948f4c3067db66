/*
 * Draws the current time as a vertical column of digit images, read bottom to top, so minute ones
 * sits on top and hour tens at the bottom. The constructor loads ten or eleven textures and builds
 * the column once. act then reads the system clock each frame and swaps textures inside the
 * existing Container children. An optional eleventh texture becomes a separator in the middle that
 * act alternately shows and hides. Whether it exists shifts the positions of the hour digits.
 */
package app.clock

import com.dalbenex.wallpaper.widget.GdxWidget
import com.badlogic.gdx.Gdx
import java.util.Calendar
import com.badlogic.gdx.graphics.Texture
import app.tween.ActionFactory
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable

class MinuteFirstDigitalClock(digitalConfig: GdxWidget) : Table() {
    private val config: GdxWidget = digitalConfig
    private val digits: ArrayList<Texture> = arrayListOf()
    /**
     * A VerticalGroup, named table. Its children are Containers that act reads back by position.
     */
    private val table = VerticalGroup()
    private val calendar = Calendar.getInstance()

    private var colonOn = false
    private var lastSecond = 0L

    init {
        buildLayout()
    }

    /**
     * Vertical counterpart of padding: offsetX becomes top padding and offsetY becomes bottom
     * padding around the Image.
     */
    private fun wrapDigit(digit: Texture, offsetX: Float, offsetY: Float): Container<Image> {
        val image = Image(digit)
        val round = Container(image)
        round.padTop(offsetX)
        round.padBottom(offsetY)
        return round
    }

    private fun buildLayout() {
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[0])))
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[1])))
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[2])))
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[3])))
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[4])))
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[5])))
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[6])))
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[7])))
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[8])))
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[9])))
        // The separator is loaded only when resList has exactly eleven entries, and the digits
        // list size records that choice for later checks.
        if (config.resList.size == 11) {
            digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[10])))
        }

        setFillParent(true)
        align(config.alignPadding.align)
        val h = calendar[Calendar.HOUR_OF_DAY]
        val m = calendar[Calendar.MINUTE]

        // For 14:07 the children are added as 7, 0, separator, 4, 1. act writes back to these same
        // positions.
        table.addActor(wrapDigit(digits[m % 10], offsetX = 0f, offsetY = 0f))
        // Only the gap between the two pairs is padded. With paddingCenter 20, minute tens gets
        // bottom 10 and hour ones gets top 10, giving 20 between the pairs and none inside a pair.
        table.addActor(wrapDigit(digits[m / 10], offsetX = 0f, offsetY = config.paddingCenter / 2))
        // The separator gets no padding of its own.
        if (digits.size == 11) {
            table.addActor(wrapDigit(digits[10], offsetX = 0f, offsetY = 0f))
        }
        table.addActor(wrapDigit(digits[h % 10], offsetX = config.paddingCenter / 2, offsetY = 0f))
        table.addActor(wrapDigit(digits[h / 10], offsetX = 0f, offsetY = 0f))
        add(table)
            .width(config.alignPadding.width)
            .height(config.alignPadding.height)
            .pad(
                config.alignPadding.paddingTop,
                config.alignPadding.paddingLeft,
                config.alignPadding.paddingBottom,
                config.alignPadding.paddingRight
            )
    }

    override fun act(delta: Float) {
        super.act(delta)
        calendar.timeInMillis = System.currentTimeMillis()
        val h = calendar[Calendar.HOUR_OF_DAY]
        val m = calendar[Calendar.MINUTE]
        val s = calendar[Calendar.SECOND].toLong()

        // At 09:35 with the separator, positions 0 to 4 receive 5, 3, unchanged, 9, 0.
        if (s != lastSecond) {
            // 仅当有变化时作draw
            ((table.children[0] as Container<*>).actor as Image).setDrawable(
                TextureRegionDrawable(digits[m % 10])
            )

            val m2 = (table.children[1] as Container<*>).actor as Image
            // Uses the same size test as buildLayout, so positions 3 and 4 are written only when
            // the separator occupies position 2.
            if (digits.size == 11) {
                m2.setDrawable(TextureRegionDrawable(digits[m / 10]))
                ((table.children[3] as Container<*>).actor as Image).setDrawable(
                    TextureRegionDrawable(digits[h % 10])
                )
                ((table.children[4] as Container<*>).actor as Image).setDrawable(
                    TextureRegionDrawable(digits[h / 10])
                )
                // Recording the second keeps this branch from running again until the clock
                // reaches a new second.
                lastSecond = s
                // Queues shown() or hidden() on the separator Container according to colonOn and
                // drops any exception.
                try {
                    if (colonOn) {
                        (table.children[2] as Container<*>).addAction(ActionFactory.shown())
                    } else {
                        (table.children[2] as Container<*>).addAction(ActionFactory.hidden())
                    }
                } catch (e: Exception) {
                }
            } else {
                // Without the separator, the hour digits sit at positions 2 and 3.
                m2.setDrawable(TextureRegionDrawable(digits[m / 10]))
                ((table.children[2] as Container<*>).actor as Image).setDrawable(
                    TextureRegionDrawable(digits[h % 10])
                )
                ((table.children[3] as Container<*>).actor as Image).setDrawable(
                    TextureRegionDrawable(digits[h / 10])
                )
            }
            // Flips on every refresh, so the separator's action alternates. The first refresh adds
            // hidden().
            colonOn = !colonOn
        }
    }
}
