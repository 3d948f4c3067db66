/*
 * Checks that a running live-wallpaper engine draws a shader saved after it started. The test
 * builds the service with Robolectric, creates its engine, and takes the renderer out of the
 * engine's view. It then drives the renderer by hand through surface creation, a 720x1280 size
 * change and frame draws. RecordingGLES20 stands in for GLES20 and appends every source passed to
 * glShaderSource to a shared list, so each draw is checked against the list's last entry.
 */
package com.bralerix.shader.service

import android.opengl.GLES20
import com.dalbenex.fluid.gl.ShaderView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowGLES20
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LiveShaderWallpaperTest.RecordingGLES20::class])
class LiveShaderWallpaperTest {

    @Test
    fun theRunningWallpaperDrawsTheShaderSavedLast() {
        LiveShaderWallpaperService.saveShader(FIRST)
        val service = Robolectric.setupService(LiveShaderWallpaperService::class.java)
        val engine = service.onCreateEngine()
        engine.onCreate(engine.surfaceHolder)
        // The renderer is reached through the engine's private field named view, read by
        // reflection, so renaming that field breaks this lookup.
        val renderer = ReflectionHelpers.getField<ShaderView>(engine, "view").renderer
        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, 720, 1280)

        renderer.onDrawFrame(null)
        assertEquals(FIRST, RecordingGLES20.sources.last())

        LiveShaderWallpaperService.saveShader(SECOND)
        renderer.onDrawFrame(null)
        assertEquals(SECOND, RecordingGLES20.sources.last())
    }

    // Robolectric's GL that also keeps the shader sources it is given.
    @Implements(GLES20::class)
    class RecordingGLES20 : ShadowGLES20() {
        companion object {
            /**
             * Shared by every test in the run and never cleared, so assertions look only at the
             * newest entry.
             */
            val sources = ArrayList<String>()

            @JvmStatic
            @Implementation
            fun glShaderSource(shader: Int, source: String) {
                sources.add(source)
            }
        }
    }

    private companion object {
        const val FIRST = "precision mediump float; void main() { gl_FragColor = vec4(1.0); }"
        const val SECOND = "precision mediump float; uniform float time; void main() { gl_FragColor = vec4(sin(time)); }"
    }
}
