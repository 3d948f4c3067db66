/*
 * Draws the current time as five images in a horizontal row: hour tens, hour ones, separator,
 * minute tens and minute ones. buildLayout loads all eleven textures and places the images once.
 * act then retextures them from the system clock whenever the second changes and alternately shows
 * and hides the separator.
 */
package app.clock

import com.dalbenex.wallpaper.widget.GdxWidget
import com.badlogic.gdx.Gdx
import java.util.Calendar
import com.badlogic.gdx.graphics.Texture
import app.tween.ActionFactory
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable

class FlatDigitalClock(digitalConfig: GdxWidget) : Table() {
    private val config: GdxWidget = digitalConfig
    /**
     * Indexed by digit value. Index 10 is the separator.
     */
    private val digits: ArrayList<Texture> = arrayListOf()
    private val table = HorizontalGroup()
    private val calendar = Calendar.getInstance()
    private var colonOn = false
    private var lastSecond = 0L

    init {
        buildLayout()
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
        // Here an eleventh resList entry is required; with only ten entries, resList[10] throws.
        digits.add(Texture(Gdx.files.absolute(config.rootPath + config.resList[10])))

        setFillParent(true)
        align(config.alignPadding.align)
        // 1 is libGDX's Align.center, which centres the images within the group.
        table.align(1)
        val h = calendar[Calendar.HOUR_OF_DAY]
        val m = calendar[Calendar.MINUTE]
        // Children are added in a fixed order: hour tens, hour ones, separator, minute tens,
        // minute ones. act reads them back by positions 0–4, so any reorder must be copied there.
        table.addActor(Image(digits[h / 10]))
        table.addActor(Image(digits[h % 10]))
        table.addActor(Image(digits[10]))
        table.addActor(Image(digits[m / 10]))
        table.addActor(Image(digits[m % 10]))
        // The group fills one cell sized and padded from alignPadding. pad takes top, left, bottom
        // and right, in that order.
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
        // The shared Calendar is reset to the system time each frame. Without this, it would keep
        // the time from construction.
        calendar.timeInMillis = System.currentTimeMillis()
        val h = calendar[Calendar.HOUR_OF_DAY]
        val m = calendar[Calendar.MINUTE]
        val s = calendar[Calendar.SECOND].toLong()

        // Comparing with lastSecond, and setting it below, means the block runs once for each new
        // second rather than on every frame.
        if (s != lastSecond) {
            // 仅当有变化时作draw
            (table.children[0] as Image).setDrawable(TextureRegionDrawable(digits[h / 10]))
            (table.children[1] as Image).setDrawable(TextureRegionDrawable(digits[h % 10]))
            (table.children[3] as Image).setDrawable(TextureRegionDrawable(digits[m / 10]))
            (table.children[4] as Image).setDrawable(TextureRegionDrawable(digits[m % 10]))
            lastSecond = s
            // Whether the separator Image gets shown() or hidden() follows colonOn. Exceptions
            // from the action are swallowed.
            try {
                if (colonOn) {
                    (table.children[2] as Image).addAction(ActionFactory.shown())
                } else {
                    (table.children[2] as Image).addAction(ActionFactory.hidden())
                }
            } catch (e: Exception) {
            }
            // Flipping once per refresh gives a blink that alternates every second.
            colonOn = !colonOn
        }
    }
}
