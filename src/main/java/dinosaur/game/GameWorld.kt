/*
 * Builds the scene from DinosaurEntity: two background copies, optional back and front element
 * layers, a coin and the Corgi, which gets the touch detector. update advances every part, drives
 * a timer from the background speed to relaunch the coin, then checks for a pickup; draw paints
 * the same parts back to front.
 */
package dinosaur.game

import app.touch.FrameCanvas
import app.touch.TouchGestureDetector
import com.bralerix.dinosaur.model.Background
import com.bralerix.dinosaur.model.BackgroundElement
import com.bralerix.dinosaur.model.Coin
import com.bralerix.dinosaur.model.Corgi
import com.bralerix.dinosaur.model.DinosaurEntity
import dinosaur.collision.CollisionDetector
import kotlin.math.abs

class GameWorld (private val screenWidth: Int, screenHeight: Int,
                 touchListener: TouchGestureDetector,
                 dinosaurEntity: DinosaurEntity) {
    private val backgroundScale: Float
    private val corgi: Corgi
    private val background: Background
    private val secondBackground: Background
    private val coin: Coin
    private val backgroundElements: ArrayList<BackgroundElement>?
    private val foregroundElements: ArrayList<BackgroundElement>?
    private var timer = 0F
    private var lastTimer = 0F

    // Moves a collected coin off-screen to the right and stops it.
    private fun checkCoinCollision() {
        if(CollisionDetector.collides(corgi, coin)) {
            // Parks the coin at 1.3 screen widths, e.g. x 1404 on a 1080-wide screen, until the
            // timer check gives it speed again.
            coin.x = screenWidth * 1.3
            coin.speed = 0
        }
    }

    fun draw(graphics: FrameCanvas) {
        background.drawing(graphics)
        secondBackground.drawing(graphics)
        backgroundElements?.forEach { it.drawing(graphics) }
        coin.drawing(graphics)
        corgi.drawing(graphics)
        foregroundElements?.forEach { it.drawing(graphics) }
    }

    fun update() {
        // Relaunches the coin once the timer is more than 2 past the last relaunch; with
        // background speed 5 the timer grows 0.5 per update, so the first relaunch comes on the
        // sixth update.
        if (abs(timer - lastTimer) > 2f) {
            lastTimer = timer
            coin.speed = 1
        }
        background.update()
        secondBackground.update()
        backgroundElements?.forEach { it.update() }
        coin.update()
        corgi.update()
        foregroundElements?.forEach { it.update() }
        timer += background.speed / 10f
        // After the wrap to 0 the distance to lastTimer is large, e.g. 0 against 99.5, so the next
        // update relaunches the coin.
        if (timer > 100f) {
            timer = 0f
        }
        checkCoinCollision()
    }

    init {
        // Sprite scale from screen height over art height, e.g. 1080 / 540 = 2, passed to Corgi
        // and Coin.
        backgroundScale = screenHeight.toFloat() / dinosaurEntity.background.height
        corgi = Corgi(screenWidth, screenHeight, touchListener,
            dinosaurEntity.corgi.spritePlayers,
            dinosaurEntity.corgi.jump, backgroundScale)
        background = Background(0.0, dinosaurEntity.background)
        // The second copy starts at the first copy's weight, so the two sit side by side.
        secondBackground = Background(background.weight.toDouble(), dinosaurEntity.background)
        coin = Coin(screenWidth.toDouble(), screenHeight / 3.0, screenWidth, screenHeight,
            dinosaurEntity.coin, backgroundScale)

        val offset = background.weight
        val bgElementsData = dinosaurEntity.backgroundElements
        // Null or empty layer data leaves the list null, so draw and update skip it; each element
        // starts at offsetRatio times the background weight.
        backgroundElements = if (bgElementsData.isNullOrEmpty()) null
        else ArrayList<BackgroundElement>().apply {
            bgElementsData.forEach {
                add(
                    BackgroundElement((offset * it.offsetRatio).toDouble(), 0.0,
                        offset, it.sprites, it.frames)
                )
            }
        }
        val fgElementsData = dinosaurEntity.foregroundElements
        foregroundElements = if (fgElementsData.isNullOrEmpty()) null
        else ArrayList<BackgroundElement>().apply {
            fgElementsData.forEach {
                add(
                    BackgroundElement((offset * it.offsetRatio).toDouble(), 0.0,
                        offset, it.sprites, it.frames)
                )
            }
        }
    }
}
