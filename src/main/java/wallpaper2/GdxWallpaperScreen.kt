/*
 * Builds and renders a libGDX scene2d wallpaper scene from a list of widget descriptions and an
 * optional background config. initScreen creates a fresh Stage and routes input to it. It adds the
 * background first and the widgets after, so the widgets draw on top. render clears to black,
 * advances the actors with a capped frame time, draws, and then runs a one-shot blur refresh if
 * requestBlur was called. The stage and background texture are owned here and released in dispose.
 */
package wallpaper2

import app.clock.ContainerDigitalClock
import app.clock.DigitalClock
import app.clock.FlatDigitalClock
import app.clock.MinuteFirstDigitalClock
import blurglass.BlurGlassWidget
import clock.widget.DialClock
import clock.widget.FiveLayerClock
import clock.widget.ThreeHandClock
import clock.widget2.ColonsSecondActor
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Screen
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.ScreenUtils
import com.dalbenex.wallpaper.widget.GdxWidget
import com.dalbenex.wallpaper.widget.wallpaperbg.WallpaperBGConfig
import lorlelia.DigitalClockActor
import extra.ExtraWidget
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import wallpaper.animation.AnimationWidget
import com.badlogic.gdx.utils.viewport.ExtendViewport
import com.badlogic.gdx.utils.viewport.FillViewport

class GdxWallpaperScreen : Screen {

    private var stage: Stage? = null
    private var pendingWidgets: List<GdxWidget>? = null
    private var pendingConfig: WallpaperBGConfig? = null
    private var initialized = false
    private var refreshBlur = false
    private var bgTexture: Texture? = null
    /**
     * One camera is shared by both background viewports; it is sized to the 1200 by 2400 design
     * space in init, so those viewports read their world size from it.
     */
    private val camera = OrthographicCamera()
    private val designWidth = 1200f
    private val designHeight = 2400f

    init {
        camera.setToOrtho(false, designWidth, designHeight)
    }

    fun initScreen(widgets: List<GdxWidget>?, config: WallpaperBGConfig?) {
        pendingWidgets = widgets
        pendingConfig = config
        stage = Stage()
        Gdx.input.inputProcessor = stage

        // Any exception while building the scene is swallowed, so the screen still counts as
        // initialized with whatever actors were added before the failure.
        try {
            pendingConfig?.let { addBackground(it) }
            if (widgets != null) {
                addWidgets(widgets)
            }
        } catch (e: Exception) {
        }
        initialized = true
    }

    override fun resize(width: Int, height: Int) {
        // Passing true recentres the camera on the viewport, which keeps the design space centred
        // after a size change.
        stage?.viewport?.update(width, height, true)
    }

    override fun render(delta: Float) {
        ScreenUtils.clear(0f, 0f, 0f, 1f)

        try {
            // frame time is capped at 1/30 s
            val frameDelta = Gdx.graphics.deltaTime.coerceAtMost(1f / 30f)
            stage?.act(frameDelta)
        } catch (e: Exception) {
        }
        // draw still runs when act throws, so a frame is drawn either way.
        stage?.draw()
        // The flag is cleared here, so one requestBlur call refreshes the blur once, after the
        // frame has been drawn; only top-level stage actors are checked.
        if (refreshBlur) {
            refreshBlur = false
            stage
                ?.actors
                ?.filterIsInstance<BlurGlassWidget>()
                ?.forEach { it.updateBlur() }
        }
    }

    override fun hide() {}

    fun requestBlur() {
        refreshBlur = true
    }

    override fun show() {}
    override fun pause() {}
    override fun resume() {}
    override fun dispose() {
        stage?.dispose()
        stage = null
        bgTexture?.dispose()
        bgTexture = null
    }

    /**
     * Each widget type code picks one actor class. Codes 4, 5 and 6 share DigitalClockActor, and
     * codes outside 0 to 13 add nothing.
     */
    private fun addWidgets(list: List<GdxWidget>) {
        for (widget in list) {
            when (widget.type) {
                0 -> stage?.addActor(FiveLayerClock(widget))
                1 -> stage?.addActor(FlatDigitalClock(widget))
                2 -> stage?.addActor(ExtraWidget(widget))
                3 -> stage?.addActor(AnimationWidget(widget))

                4, 5, 6 ->
                    stage?.addActor(DigitalClockActor(widget))

                7 -> stage?.addActor(ColonsSecondActor(widget))
                8 ->
                    stage?.addActor(BlurGlassWidget(widget))

                9 -> stage?.addActor(DialClock(widget))
                10 -> stage?.addActor(ThreeHandClock(widget))
                11 -> stage?.addActor(ContainerDigitalClock(widget))
                12 -> stage?.addActor(MinuteFirstDigitalClock(widget))
                13 -> stage?.addActor(DigitalClock(widget))
            }
        }
    }

    private fun addBackground(config: WallpaperBGConfig) {
        // A video config only swaps in an ExtendViewport and adds no actor. A static image gets a
        // FillViewport, which fills the screen and may crop the 1200 by 2400 design area.
        if (config.video != null) {
            stage?.viewport = ExtendViewport(camera.viewportWidth, camera.viewportHeight, camera)
        } else if (config.staticImage != null) {
            stage?.viewport = FillViewport(camera.viewportWidth, camera.viewportHeight, camera)

            val innerLayer = Table()
            val actor: Actor = Image(
                Texture(
                    Gdx.files.absolute(
                        config.rootPath + config.staticImage,
                    ),
                ).also { bgTexture = it },
            )
            actor.width = designWidth
            actor.height = designHeight
            innerLayer.add(actor).width(designWidth).height(designHeight)
            val stackWidget = Stack()
            stackWidget.width = designWidth
            stackWidget.height = designHeight
            stackWidget.add(actor)
            stackWidget.addListener(CarouselTapListener(stackWidget))

            stage?.addActor(stackWidget)
        }
    }

    // On each touch the bottom child of the stack is moved to the top.
    private class CarouselTapListener(
        private val stack: Stack,
    ) : InputListener() {
        override fun touchDown(
            event: InputEvent,
            x: Float,
            y: Float,
            count: Int,
            button: Int,
        ): Boolean {
            // Nothing is reordered unless layers.size exceeds 1.
            val layers = stack.children
            if (layers.size > 1) {
                // A Stack draws its children in order, each later one over the earlier ones, which
                // is why child 0 is the bottom and re-adding it at the end puts it on top.
                val top = stack.getChild(0)
                stack.removeActor(top)
                stack.add(top)
            }
            // The inherited touchDown of a plain InputListener returns false, so this listener
            // does not receive the later drag and up events for this touch.
            return super.touchDown(event, x, y, count, button)
        }
    }
}
