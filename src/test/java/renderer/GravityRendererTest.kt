/*
 * Drives the gravity renderer with a stub orientation sensor whose callback the test invokes
 * directly. It runs many frames and reads the last values the shadowed glUniform4f received. The
 * test expects an element to settle at the bottom edge when the phone is upright and at the right
 * edge when it is tipped to the right.
 */
package renderer

import android.graphics.Bitmap
import android.opengl.GLES20
import android.os.Looper
import app.element.OrientationSensorBase
import com.bralerix.model.BitmapElement
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowGLES20

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GravityRendererTest.RectRecordingGLES20::class])
class GravityRendererTest {
    /**
     * register and unregister do nothing, so no real sensor takes part and tilt comes only from
     * invoking callback.
     */
    private val tilt = object : OrientationSensorBase() {
        override fun register() {}
        override fun unregister() {}
    }

    @Test
    fun elementsFallToTheLowSideOfTheTiltedPhoneAndStayOnScreen() {
        val renderer = GravityRenderer(tilt)
        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, 400, 800)
        renderer.setElements(listOf(BitmapElement(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888), 1f, true)))

        // upright: down to the bottom edge, whose GL y is -1
        tilt.callback?.invoke(0f, 19.6f)
        runFrames(renderer)
        assertEquals(-1f, RectRecordingGLES20.last[1], 0.01f)

        // tipped to the right: over to the right edge, whose GL x is 1
        tilt.callback?.invoke(9.8f, 0f)
        runFrames(renderer)
        // The element's left x plus its width must reach the right edge at GL x 1.
        assertEquals(1f, RectRecordingGLES20.last[0] + RectRecordingGLES20.last[2], 0.01f)
    }

    private fun runFrames(renderer: GravityRenderer) {
        // 120 frames of 33 ms each give about four seconds of looper time for the element to
        // settle.
        repeat(120) {
            shadowOf(Looper.getMainLooper()).idleFor(33, TimeUnit.MILLISECONDS)
            renderer.onDrawFrame(null)
        }
    }

    // Robolectric's GL that also keeps the last rectangle an element was drawn in.
    @Implements(GLES20::class)
    class RectRecordingGLES20 : ShadowGLES20() {
        companion object {
            val last = FloatArray(4)

            @JvmStatic
            @Implementation
            fun glUniform4f(location: Int, x: Float, y: Float, z: Float, w: Float) {
                last[0] = x; last[1] = y; last[2] = z; last[3] = w
            }
        }
    }
}
