package parallax

import android.content.Context
import com.zalrara.parallax.image.feature.parallax.model.Parallax
import com.zalrara.parallax.image.feature.parallax.view.ParallaxSurfaceView
import sensor.GyroscopeOrientation

/**
 * Drives the keyboard's parallax background: hands the theme's layers to the surface and follows
 * the keyboard's pause and resume.
 */
class ParallaxEngine(
    private val surface: ParallaxSurfaceView,
    private val orientation: GyroscopeOrientation,
    private val context: Context,
) {
    fun setParallaxImage(parallax: Parallax) {
        surface.setParallax(parallax)
    }

    fun pause() {
        surface.onPause()
    }

    fun resume() {
        surface.onResume()
    }

    fun release() {
        surface.reset()
        orientation.reset()
    }
}
