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
import u4.f_2
import u4.g_2
import wallpaper.animation.AnimationWidget
import y4.a_2
import y4.b_2

class GdxWallpaperScreen : Screen {

    private var stage: Stage? = null
    private var pendingWidgets: List<GdxWidget>? = null
    private var pendingConfig: WallpaperBGConfig? = null
    private var initialized = false
    private var refreshBlur = false
    private val camera = OrthographicCamera()
    private val designWidth = 1200f
    private val designHeight = 2400f

    init {
        // Background and widget sizes below all use this 1200 x 2400 design space.
        camera.d(false, designWidth, designHeight)
    }

    fun initScreen(widgets: List<GdxWidget>?, config: WallpaperBGConfig?) {
        pendingWidgets = widgets
        pendingConfig = config
        stage = Stage()
        Gdx.d.a(stage)

        // If the background or a widget throws, the widgets not yet added are skipped, but the
        // screen is still marked initialized.
        try {
            pendingConfig?.let { addBackground(it) }
            if (widgets != null) {
                addWidgets(widgets)
            }
        } catch (e: Exception) {
        }
        initialized = true
    }

    override fun h(width: Int, height: Int) {
        stage?.U()?.n(width, height, true)
    }

    override fun a(delta: Float) {
        ScreenUtils.a(0f, 0f, 0f, 1f)

        try {
            // frame time is capped at 1/30 s
            val frameDelta = Gdx.b.d().coerceAtMost(1f / 30f)
            // A 0.1 s frame passes only 0.0333 here.
            stage?.G(frameDelta)
        } catch (e: Exception) {
        }
        // M still runs when G throws, so a frame is drawn either way.
        stage?.M()
        // The flag is cleared before the pass, so one request gives one updateBlur call per
        // BlurGlassWidget.
        if (refreshBlur) {
            refreshBlur = false
            stage
                ?.Q()
                ?.filterIsInstance<BlurGlassWidget>()
                ?.forEach { it.updateBlur() }
        }
    }

    override fun b() {}

    fun requestBlur() {
        refreshBlur = true
    }

    override fun f() {}
    override fun pause() {}

    private fun addWidgets(list: List<GdxWidget>) {
        for (widget in list) {
            // Widgets are added in list order, and types outside 0 to 13 are skipped with no
            // error.
            when (widget.type) {
                0 -> stage?.H(FiveLayerClock(widget))
                1 -> stage?.H(FlatDigitalClock(widget))
                2 -> stage?.H(ExtraWidget(widget))
                3 -> stage?.H(AnimationWidget(widget))

                // Types 4, 5 and 6 share one actor class.
                4, 5, 6 ->
                    stage?.H(DigitalClockActor(widget))

                7 -> stage?.H(ColonsSecondActor(widget))
                8 ->
                    stage?.H(BlurGlassWidget(widget))

                9 -> stage?.H(DialClock(widget))
                10 -> stage?.H(ThreeHandClock(widget))
                11 -> stage?.H(ContainerDigitalClock(widget))
                12 -> stage?.H(MinuteFirstDigitalClock(widget))
                13 -> stage?.H(DigitalClock(widget))
            }
        }
    }

    private fun addBackground(config: WallpaperBGConfig) {
        // A video takes precedence over a static image; if neither is set, no background is added.
        if (config.video != null) {
            stage?.b0(a_2(camera.j, camera.k, camera))
        } else if (config.staticImage != null) {
            stage?.b0(b_2(camera.j, camera.k, camera))

            val innerLayer = g_2()
            val actor: Actor = Image(
                Texture(
                    Gdx.e.b(
                        config.rootPath + config.staticImage,
                    ),
                ),
            )
            actor.j0(designWidth)
            actor.Y(designHeight)
            innerLayer.I0(actor).i(designWidth).b(designHeight)
            val stackWidget = f_2()
            stackWidget.j0(designWidth)
            stackWidget.Y(designHeight)
            stackWidget.I0(actor)
            stackWidget.n(CarouselTapListener(stackWidget))

            stage?.H(stackWidget)
        }
    }

    // On each touch the bottom child of the stack is moved to the top.
    private class CarouselTapListener(
        private val stack: f_2,
    ) : InputListener() {
        override fun i(
            event: InputEvent,
            x: Float,
            y: Float,
            count: Int,
            button: Int,
        ): Boolean {
            // Nothing is reordered unless layers.b exceeds 1.
            val layers = stack.v0()
            if (layers.b > 1) {
                val top = stack.u0(0)
                stack.x0(top)
                stack.I0(top)
            }
            // The base listener's result is returned unchanged.
            return super.i(event, x, y, count, button)
        }
    }
}
