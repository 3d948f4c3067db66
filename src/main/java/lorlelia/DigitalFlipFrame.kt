/*
 * Draws one flip-clock digit as a top half stacked over a bottom half, and each half pairs a back
 * image with a flip image that Scene2D actions fold and unfold. The constructor loads the
 * half-digit textures from the widget's resource list. showDigit compares the requested digit with
 * the current index and then does nothing, runs a two-call flip to the next digit, or jumps
 * straight to any other digit. The textures belong to this frame and are disposed when it leaves
 * its stage.
 */
package lorlelia

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.dalbenex.wallpaper.widget.GdxWidget

internal class DigitalFlipFrame(
    index: Int,
    digitalConfig: GdxWidget,
    private val frameCount: Int,
    private val listener: lorlelia.DigitalFlipListener? = null
) : VerticalGroup() {
    /**
     * Positions 0 to 9 hold resList[0..9], and position 10 repeats resList[9], so resList[10..19]
     * land at positions 11 to 20. The bottom half of digit d is therefore read at d + 11.
     */
    private val frames = ArrayList<Texture>()
    private var index = index
    private val topFlip: Image
    private val topBack: Image
    private val bottomFlip: Image
    private val bottomBack: Image
    private val topStack = Stack()
    private val bottomStack = Stack()
    /**
     * In the next-digit path, true means the flip animations for that step are not yet queued.
     * False means they are queued and the textures and index still have to be swapped.
     */
    private var needReset = true

    init {
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[0])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[1])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[2])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[3])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[4])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[5])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[6])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[7])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[8])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[9])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[9])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[10])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[11])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[12])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[13])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[14])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[15])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[16])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[17])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[18])))
        frames.add(Texture(Gdx.files.absolute(digitalConfig.rootPath + digitalConfig.resList[19])))

        topFlip = Image(frames[index % frameCount])
        topBack = Image(frames[index % frameCount])
        bottomFlip = Image(frames[index % frameCount + 11])
        bottomBack = Image(frames[index % frameCount + 11])
        topStack.addActor(topBack)
        topStack.addActor(topFlip)
        bottomStack.addActor(bottomBack)
        // Align value 2 is the top edge, so scaling bottomFlip's height to 0 folds it toward the
        // hinge between the two halves.
        bottomFlip.setOrigin(2)
        bottomFlip.isVisible = false
        bottomStack.addActor(bottomFlip)

        align(1)
        width = topFlip.width
        height = topFlip.height
        addActor(topStack)
        addActor(bottomStack)
    }

    // Taken off its stage, as when the wallpaper's stage is disposed, the frame frees its textures.
    override fun setStage(stage: Stage?) {
        // The textures are disposed before super.setStage runs, while this.stage still holds the
        // old stage that the check depends on.
        if (stage == null && this.stage != null) frames.forEach { it.dispose() }
        super.setStage(stage)
    }

    fun showDigit(value: Int) {
        if (index == value) {
            return
        }
        // Stepping to the next digit wraps at frameCount, so 9 to 0 on the ones or 5 to 0 on
        // minute tens takes this path. 23 to 00 makes the ones go from 3 to 0, which takes the
        // jump path below.
        if ((index + 1) % frameCount == value) {
            if (needReset) {
                // The top flip is visible, waits 0.2 s, folds over 0.2 s, waits 0.2 s, and is then
                // hidden while its scale returns to 1.
                topFlip.addAction(
                    Actions.sequence(
                        Actions.show(),
                        Actions.delay(0.2f),
                        Actions.scaleTo(1f, 0f, 0.2f),
                        Actions.delay(0.2f),
                        Actions.parallel(
                            Actions.scaleTo(1f, 1f, 0.3f),
                            Actions.hide()
                        )
                    )
                )
                // The bottom flip starts hidden at height 0. It is shown at once but stays flat
                // until 0.4 s, when the top fold has ended, and then unfolds over 0.5 s.
                bottomFlip.addAction(
                    Actions.sequence(
                        Actions.parallel(
                            Actions.scaleTo(1f, 0f, 0f),
                            Actions.hide()
                        ),
                        Actions.parallel(
                            Actions.delay(0.4f),
                            Actions.show()
                        ),
                        Actions.scaleTo(1f, 1f, 0.5f)
                    )
                )
                needReset = false
            } else {
                // This is the second call for the same step, on the next act. For 3 to 4 with
                // frameCount 10, topFlip keeps 3, topBack shows 4 under it, bottomFlip gets 15
                // (bottom 4) and bottomBack keeps 14 (bottom 3). Only now does index become 4 and
                // the listener fire.
                topFlip.setDrawable(TextureRegionDrawable(TextureRegion(frames[(index + frameCount) % frameCount])))
                topBack.setDrawable(TextureRegionDrawable(TextureRegion(frames[(index + 1) % frameCount])))
                bottomFlip.setDrawable(TextureRegionDrawable(TextureRegion(frames[(index + 1) % frameCount + 11])))
                bottomBack.setDrawable(TextureRegionDrawable(TextureRegion(frames[((index + 1 + frameCount - 1) % frameCount) + 11])))
                needReset = true
                index = value
                listener?.onFlipFinished()
            }
            return
        }
        // Any other change commits the index at once and points all four images at the new digit's
        // halves, with the bottomBack expression reducing to index % frameCount + 11. The same
        // flip animation then runs, and the listener is not called here.
        index = value
        topFlip.setDrawable(TextureRegionDrawable(TextureRegion(frames[(index + frameCount) % frameCount])))
        topBack.setDrawable(TextureRegionDrawable(TextureRegion(frames[index % frameCount])))
        // same to bottomBack
        bottomFlip.setDrawable(TextureRegionDrawable(TextureRegion(frames[index % frameCount + 11])))
        bottomBack.setDrawable(TextureRegionDrawable(TextureRegion(frames[(index + 1 + frameCount - 1) % frameCount + 11])))
        needReset = true

        topFlip.addAction(
            Actions.sequence(
                Actions.show(),
                Actions.delay(0.2f),
                Actions.scaleTo(1f, 0f, 0.2f),
                Actions.delay(0.2f),
                Actions.parallel(
                    Actions.scaleTo(1f, 1f, 0.3f),
                    Actions.hide()
                )
            )
        )
        bottomFlip.addAction(
            Actions.sequence(
                Actions.parallel(
                    Actions.scaleTo(1f, 0f, 0f),
                    Actions.hide()
                ),
                Actions.parallel(
                    Actions.delay(0.4f),
                    Actions.show()
                ),
                Actions.scaleTo(1f, 1f, 0.5f)
            )
        )
    }
}
