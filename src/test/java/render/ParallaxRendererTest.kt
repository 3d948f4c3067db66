/*
 * Drives the parallax renderer through GL setup and one frame under a Robolectric GL shadow that
 * records each glUniform2f call, then checks each layer's shifted offset.
 */
package render

import android.graphics.Bitmap
import android.opengl.GLES20
import com.zalrara.parallax.image.feature.parallax.model.BitmapElement
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowGLES20

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ParallaxRendererTest.Uniform2fRecordingGLES20::class])
class ParallaxRendererTest {

    @Test
    fun eachLayerShiftsByThePhonesOffsetTimesItsOwnAmount() {
        val renderer = ParallaxRenderer()
        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, 400, 800)
        val bitmap = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888)
        renderer.setElements(listOf(BitmapElement(bitmap, 0.1f, 0.2f), BitmapElement(bitmap, 0.3f, 0f)))
        // With an offset of (0.5, -0.5), the layer with amounts (0.1, 0.2) should shift by (0.05,
        // -0.1), and the layer with (0.3, 0) by (0.15, 0).
        renderer.setOffset(0.5f, -0.5f)

        // The recording list is static and outlives each test, so it is cleared first and only
        // this frame's calls are read.
        Uniform2fRecordingGLES20.calls.clear()
        renderer.onDrawFrame(null)

        // per layer: its scale, then its offset
        val offsets = Uniform2fRecordingGLES20.calls.filterIndexed { index, _ -> index % 2 == 1 }
            .flatMap { listOf(it.first, it.second) }
        assertArrayEquals(floatArrayOf(0.05f, -0.1f, 0.15f, 0f), offsets.toFloatArray(), 0.0001f)
    }

    // Robolectric's GL that also keeps the two-float uniforms it is given.
    @Implements(GLES20::class)
    class Uniform2fRecordingGLES20 : ShadowGLES20() {
        companion object {
            val calls = ArrayList<Pair<Float, Float>>()

            @JvmStatic
            @Implementation
            fun glUniform2f(location: Int, x: Float, y: Float) {
                calls.add(x to y)
            }
        }
    }
}
