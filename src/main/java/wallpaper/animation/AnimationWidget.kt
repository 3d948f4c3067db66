/*
 * A scene2d Table that plays a looping frame animation cut from one sprite-sheet image described
 * by a GdxWidget config. The constructor loads the first resource as a texture, splits it into
 * rows by columns of cells (5 by 4 when unset) and keeps the first frames cells in row-major
 * order. It then shows the first of them in a sized, padded Image. act advances the shown frame by
 * accumulated time, and the texture is disposed when the widget leaves its stage.
 */
package wallpaper.animation

import com.dalbenex.wallpaper.widget.GdxWidget
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable

class AnimationWidget(animationImageConfig: GdxWidget) : Table() {
    private var elapsedTime = 0f
    private var texture: Texture
    private var animation: Animation<TextureRegion>
    private val image: Image

    init {
        // The path is rootPath and the first resList entry joined with no separator, so rootPath
        // needs its own trailing separator.
        this.texture =
            Texture(Gdx.files.absolute(animationImageConfig.rootPath + animationImageConfig.resList[0] as String))
        // Slice the sprite sheet into a grid of equally sized cells
        val frames =
            TextureRegion.split(
                texture,
                texture.width / (animationImageConfig.animationConfig?.column ?: 4),
                texture.height / (animationImageConfig.animationConfig?.row ?: 5)
            )

        // Cells are taken row by row until frameCount is reached, and cells past rows times
        // columns are never used. For example, with 3 rows, 4 columns and frames 7, this keeps the
        // whole first row and the first three cells of the second.
        val frameCount = animationImageConfig.animationConfig?.frames ?: 1
        val list = arrayListOf<TextureRegion>()

        var count = 0
        repeat(animationImageConfig.animationConfig?.row ?: 5) { rowIndex ->
            repeat(animationImageConfig.animationConfig?.column ?: 4) { columnIndex ->
                if (count < frameCount) {
                    list.add(frames[rowIndex][columnIndex])
                    count++
                }
            }
        }

        animation = Animation<TextureRegion>(
            animationImageConfig.animationConfig?.frameDuration ?: 0.08f,
            *list.toTypedArray()
        )
        // LOOP makes getKeyFrame wrap, so the ever-growing elapsedTime cycles through the frames;
        // at 0.08 seconds per frame, 7 frames take 0.56 seconds per loop.
        animation.playMode = Animation.PlayMode.LOOP
        setFillParent(true)
        align(animationImageConfig.alignPadding.align)
        // The image starts on the first key frame, so something is drawn before the first act
        // call.
        image = Image(animation.getKeyFrame(0f))
        add(image).width(animationImageConfig.alignPadding.width)
            .height(animationImageConfig.alignPadding.height)
            .pad(
                animationImageConfig.alignPadding.paddingTop,
                animationImageConfig.alignPadding.paddingLeft,
                animationImageConfig.alignPadding.paddingBottom,
                animationImageConfig.alignPadding.paddingRight
            )
    }

    // Taken off its stage, as when the wallpaper's stage is disposed, the widget frees its texture.
    override fun setStage(stage: Stage?) {
        if (stage == null && this.stage != null) texture.dispose()
        super.setStage(stage)
    }

    override fun act(delta: Float) {
        super.act(delta)
        // elapsedTime adds up every delta passed to act and is never reset.
        elapsedTime += delta
        image.setDrawable(TextureRegionDrawable(animation.getKeyFrame(elapsedTime)))
    }
}
