/*
 * Draws one colon image, loaded from a file under the widget's root path, and makes it blink with
 * the wall-clock second. The Table fills its parent and holds one HorizontalGroup, sized and
 * padded from alignPadding. On each frame, act polls the clock and queues a show or hide action
 * whenever a new second begins. setStage ties the texture to stage membership, disposing it on
 * removal and reloading it when the actor is attached again.
 */
package clock.widget2

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.dalbenex.wallpaper.widget.GdxWidget
import com.badlogic.gdx.Gdx
import java.util.Calendar
import com.badlogic.gdx.graphics.Texture
import app.tween.ActionFactory
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.graphics.g2d.TextureRegion

internal class ColonsSecondActor(private val colonsSecondConfig: GdxWidget) :
    Table() {
    /**
     * resList[0] must be a String path appended to rootPath; it is read when the actor is built
     * and again in setStage after a disposal.
     */
    private var texture = Texture(Gdx.files.absolute(colonsSecondConfig.rootPath + colonsSecondConfig.resList[0] as String))

    private val imageGroup =
        HorizontalGroup()
    private val calendar: Calendar = Calendar.getInstance()
    private var lastSecond: Long = 0
    private var colonVisible = false
    /**
     * Prevents a second dispose and tells setStage whether a reload is needed on re-attach.
     */
    private var textureDisposed = false

    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        if (stage == null && !textureDisposed) {
            texture.dispose()
            textureDisposed = true
        } else if (stage != null && textureDisposed) {
            // The Image still points at the disposed texture, so its drawable has to be replaced
            // with one wrapping the new texture.
            texture = Texture(Gdx.files.absolute(colonsSecondConfig.rootPath + colonsSecondConfig.resList[0] as String))
            (imageGroup.children[0] as Image).drawable = TextureRegionDrawable(TextureRegion(texture))
            textureDisposed = false
        }
    }

    init {
        setupLayout()
    }

    private fun setupLayout() {
        setFillParent(true)
        align(colonsSecondConfig.alignPadding.align)

        imageGroup.align(1)
        imageGroup.addActor(Image(texture))

        add(imageGroup)
            .width(colonsSecondConfig.alignPadding.width).height(colonsSecondConfig.alignPadding.height)
            .pad(
                colonsSecondConfig.alignPadding.paddingTop.toFloat(),
                colonsSecondConfig.alignPadding.paddingLeft.toFloat(),
                colonsSecondConfig.alignPadding.paddingBottom.toFloat(),
                colonsSecondConfig.alignPadding.paddingRight.toFloat()
            )
    }


    override fun act(deltaTime: Float) {
        super.act(deltaTime)

        try {
            calendar.timeInMillis = System.currentTimeMillis()
            // lastSecond starts at 0, so if the first frame falls in second 0 the colon does not
            // change until second 1.
            val currentSecond = calendar[Calendar.SECOND].toLong()

            // Blink the colon once per second
            if (currentSecond != lastSecond) {
                lastSecond = currentSecond

                // colonVisible starts false, so the first change applies ActionFactory.hidden(), and later
                // changes alternate.
                if (colonVisible) {
                    (imageGroup.children[0] as Image).addAction(ActionFactory.shown())
                } else {
                    (imageGroup.children[0] as Image).addAction(ActionFactory.hidden())
                }
                // Toggling once per second makes a full hidden-then-shown cycle last two seconds.
                colonVisible = !colonVisible
            }
        } catch (e: Exception) {
            //noSonar
        }
    }
}
