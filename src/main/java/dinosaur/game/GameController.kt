/*
 * Runs a small state machine over GameWorld: update and draw act on the world only while RUNNING,
 * pause stops both, and reset returns to READE.
 */
package dinosaur.game

import app.touch.FrameCanvas
import app.touch.TouchGestureDetector
import com.bralerix.dinosaur.model.DinosaurEntity

class GameController(private val graphics: FrameCanvas,
                     private val touchListener: TouchGestureDetector,
                     dinosaurEntity: DinosaurEntity) {

    private val screenWidth: Int = graphics.width
    private val screenHeight: Int = graphics.height
    private var state: GameState = GameState.READE
    private val world = GameWorld(screenWidth, screenHeight, touchListener,
        dinosaurEntity)

    private fun startOnTouch() {
        if (touchListener.consumeRelease()) {
            state = GameState.RUNNING
        }
    }

    /**
     * In READE the first draw switches to RUNNING and renders at once, without waiting for the
     * touch release that update checks for.
     */
    fun draw() {
        if (state == GameState.READE) {
            start()
        }
        if (state == GameState.RUNNING) {
            drawWorld()
        }
    }

    fun update() {
        if (state == GameState.READE) {
            startOnTouch()
        }
        if (state == GameState.RUNNING) {
            updateWorld()
        }
    }

    private fun start() {
        state = GameState.RUNNING
    }

    private fun drawWorld() {
        world.draw(graphics)
    }

    private fun updateWorld() {
        world.update()
    }

    /**
     * Neither draw nor update leaves PAUSE; only reset leads back to READE.
     */
    fun pause() {
        state = GameState.PAUSE
    }

    fun reset() {
        state = GameState.READE
    }

    enum class GameState {
        READE,
        RUNNING,
        PAUSE
    }
}
