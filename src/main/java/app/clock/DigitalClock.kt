/*
 * Shows the current time as a row of digit images loaded from paths in the widget config, with
 * optional separator images between the groups. Construction loads the textures, reads the clock
 * once and fills a reversed HorizontalGroup with one Container per digit. On each frame, act
 * re-reads the system time; only when the second changes does it swap those same children's
 * drawables by fixed index and toggle the separators, so it depends on the child order buildDigits
 * creates.
 */
package app.clock

import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.dalbenex.wallpaper.widget.GdxWidget
import com.badlogic.gdx.Gdx
import java.util.Calendar
import com.badlogic.gdx.graphics.Texture
import app.tween.ActionFactory
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable

class DigitalClock(digitalConfig: GdxWidget) : Table() {

    private val config = digitalConfig

    /**
     * Index n holds the image for digit n; an eleventh entry, when configured, is the separator
     * image.
     */
    private val digits = ArrayList<Texture>()

    /**
     * Flips once per refreshed second and picks whether the separators get the shown or hidden
     * action.
     */
    private var blinking = false
    /**
     * Second of the last refresh; act compares against it so drawables change once per second
     * rather than every frame.
     */
    private var lastSecond: Long = 0

    private val stage = HorizontalGroup()

    private val calendar = Calendar.getInstance()

    /**
     * The x argument becomes right padding and y becomes left padding.
     */
    private fun createDigit(digit: Texture, x: Float, y: Float): Container<Image> {
        return Container(Image(digit)).apply {
            padRight(x)
            padLeft(y)
        }
    }

    init {
        buildDigits()
    }

    private fun buildDigits() {

        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[0] as String)))
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[1] as String)))
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[2] as String)))
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[3] as String)))
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[4] as String)))
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[5] as String)))
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[6] as String)))
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[7] as String)))
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[8] as String)))
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[9] as String)))
        // Separators are enabled only when resList has exactly 11 entries; any other size past ten
        // leaves them out.
        if (config.resList.size == 11) digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[10] as String)))


        setFillParent(true)
        align(config.alignPadding.align)

        // Uses the time captured by Calendar.getInstance at construction, so the digits are
        // correct before the first act.
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val minute = calendar[Calendar.MINUTE]
        val second = calendar[Calendar.SECOND]

        // Children go from seconds-ones to hour-tens, so 14:07:35 gives 5,3,7,0,4,1, with
        // separators at 2 and 5 when present; act relies on this order. The group is reversed
        // so they render as HH:MM:SS.
        stage.reverse()
        stage.addActor(createDigit(digits[second % 10], 0f, 0f))
        stage.addActor(createDigit(digits[second / 10], 0f, 0f))
        if (digits.size == 11) stage.addActor(createDigit(digits[10], 0f, 0f))

        stage.addActor(createDigit(digits[minute % 10], 0f, 0f))
        // This container and the hour-ones one each take half of paddingCenter, which together
        // form the gap between the hour and minute digits.
        stage.addActor(createDigit(digits[minute / 10], 0f, config.paddingCenter / 2))
        if (digits.size == 11) stage.addActor(createDigit(digits[10], 0f, 0f))

        stage.addActor(createDigit(digits[hour % 10], config.paddingCenter / 2, 0f))
        stage.addActor(createDigit(digits[hour / 10], 0f, 0f))

        add(stage).width(config.alignPadding.width)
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

        // Resets the single shared Calendar to the current time on every frame.
        calendar.timeInMillis = System.currentTimeMillis()

        val hour = calendar[Calendar.HOUR_OF_DAY]
        val minute = calendar[Calendar.MINUTE]
        val second = calendar[Calendar.SECOND]
        // An unchanged second skips all redrawing.
        if (second.toLong() != lastSecond) {
            // the separator images, when present, sit at children 2 and 5
            val hasSeparators = digits.size == 11
            // With separators the children are s1,s10,sep,m1,m10,sep,h1,h10, so minutes start at 3
            // and hours at 6; without them, minutes start at 2 and hours at 4.
            val minuteIndex = if (hasSeparators) 3 else 2
            val hourIndex = if (hasSeparators) 6 else 4
            (stage.children[0] as Container<Image>).actor.drawable = TextureRegionDrawable(digits[second % 10])
            (stage.children[1] as Container<Image>).actor.drawable = TextureRegionDrawable(digits[second / 10])
            (stage.children[minuteIndex] as Container<Image>).actor.drawable = TextureRegionDrawable(digits[minute % 10])
            (stage.children[minuteIndex + 1] as Container<Image>).actor.drawable = TextureRegionDrawable(digits[minute / 10])
            (stage.children[hourIndex] as Container<Image>).actor.drawable = TextureRegionDrawable(digits[hour % 10])
            (stage.children[hourIndex + 1] as Container<Image>).actor.drawable = TextureRegionDrawable(digits[hour / 10])
            lastSecond = second.toLong()

            // Any exception from adding the separator actions is discarded, so the blinking toggle
            // below still runs.
            try {
                if (hasSeparators) {
                    // Because blinking starts false, the first refreshed second hides the
                    // separators and the next one shows them again.
                    if (blinking) {
                        (stage.children[2] as Container<Image>).addAction(ActionFactory.shown())
                        (stage.children[5] as Container<Image>).addAction(ActionFactory.shown())
                    } else {
                        (stage.children[2] as Container<Image>).addAction(ActionFactory.hidden())
                        (stage.children[5] as Container<Image>).addAction(ActionFactory.hidden())
                    }
                }
            } catch (ignore: Exception) {
            }
            blinking = !blinking
        }

    }
}
