/*
 * Draws the current hour and minute as a horizontal row of digit images, styled from a GdxWidget
 * config. The constructor loads the textures and builds the row once. After that, act runs on each
 * scene2d frame, reads the system time and swaps textures inside the existing children instead of
 * rebuilding them. An optional eleventh texture becomes a separator between hours and minutes that
 * act alternately shows and hides. Whether that texture exists decides which child positions act
 * writes to.
 */
package app.clock

import com.dalbenex.wallpaper.widget.GdxWidget
import com.badlogic.gdx.Gdx
import java.util.Calendar
import com.badlogic.gdx.graphics.Texture
import app.tween.ActionFactory
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable

class ContainerDigitalClock(digitalConfig: GdxWidget) : Table() {
    private val config: GdxWidget = digitalConfig
    /**
     * Indexed by digit value, so digits[7] draws a 7. Index 10, when loaded, is the separator.
     */
    private val digits: ArrayList<Texture> = arrayListOf()
    /**
     * A HorizontalGroup despite its name. Each child is a Container holding one Image, and act
     * finds the children by position.
     */
    private val table = HorizontalGroup()
    private val calendar = Calendar.getInstance()
    private var colonOn = false
    private var lastSecond = 0L

    init {
        buildLayout()
    }

    /**
     * Puts the Image in a Container with offsetX as left padding and offsetY as right padding.
     * Spacing lives on the wrapper, and act later retextures the bare Image.
     */
    private fun wrapDigit(digit: Texture, offsetX: Float, offsetY: Float): Container<Image> {
        val image = Image(digit)
        val round = Container(image)
        round.padLeft(offsetX)
        round.padRight(offsetY)
        return round
    }

    private fun buildLayout() {
        // Each resList entry is appended to rootPath and read as an absolute file. Entries 0–9
        // must exist in digit order.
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
        if (config.resList.size == 11) {
            digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[10])))
        }

        setFillParent(true)
        align(config.alignPadding.align)
        table.align(1)
        val h = calendar[Calendar.HOUR_OF_DAY]
        val m = calendar[Calendar.MINUTE]

        // Padding is halved on each side so the gaps add up. With padding 10 and paddingCenter 20,
        // hour ones gets left 5 and right 10, and minute tens gets left 10 and right 5, so digits
        // within a pair sit 10 apart and the pairs sit 20 apart. HOUR_OF_DAY runs 0–23, so 14
        // picks digits[1] and digits[4].
        table.addActor(wrapDigit(digits[h / 10], offsetX = 0f, offsetY = config.padding / 2))
        table.addActor(wrapDigit(digits[h % 10], offsetX = config.padding / 2, offsetY = config.paddingCenter / 2))

        // This decides the child positions. With the separator, minutes sit at 3 and 4; without
        // it, at 2 and 3. act must use the same positions.
        if (digits.size == 11) {
            table.addActor(Container(Image(digits[10])))
        }

        table.addActor(wrapDigit(digits[m / 10], offsetX = config.paddingCenter / 2, offsetY = config.padding / 2))
        table.addActor(wrapDigit(digits[m % 10], offsetX = config.padding / 2, offsetY = 0f))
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

        // Each child is unwrapped from its Container and given a new TextureRegionDrawable for the
        // current digit. The casts throw if buildLayout's child order changes.
        if (s != lastSecond) {
            // 仅当有变化时作draw
            ((table.children[0] as Container<*>).actor as Image).setDrawable(TextureRegionDrawable(digits[h / 10]))

            val h2 = (table.children[1] as Container<*>).actor as Image
            if (digits.size == 11) {
                h2.setDrawable(TextureRegionDrawable(digits[h % 10]))
                ((table.children[3] as Container<*>).actor as Image).setDrawable(
                    TextureRegionDrawable(digits[m / 10])
                )
                ((table.children[4] as Container<*>).actor as Image).setDrawable(
                    TextureRegionDrawable(digits[m % 10])
                )
                lastSecond = s
                // Queues the shown or hidden action on the separator Container according to
                // colonOn. Any exception from building or adding the action is caught and dropped,
                // so it never leaves act.
                try {
                    if (colonOn) {
                        (table.children[2] as Container<*>).addAction(ActionFactory.shown())
                    } else {
                        (table.children[2] as Container<*>).addAction(ActionFactory.hidden())
                    }
                } catch (e: Exception) {
                }
            } else {
                h2.setDrawable(TextureRegionDrawable(digits[h % 10]))
                ((table.children[2] as Container<*>).actor as Image).setDrawable(
                    TextureRegionDrawable(digits[m / 10])
                )
                ((table.children[3] as Container<*>).actor as Image).setDrawable(
                    TextureRegionDrawable(digits[m % 10])
                )
            }
            // Toggling on every refresh makes the separator alternate. Because colonOn starts
            // false, the first refresh adds hidden().
            colonOn = !colonOn
        }
    }
}
