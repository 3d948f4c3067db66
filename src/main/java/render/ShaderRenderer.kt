/*
 * Renders a full-screen quad whose colour comes from a fragment shader. The source can be handed
 * over from any thread through setShader, and it is compiled on the GL thread at the start of the
 * next onDrawFrame. pendingSource carries a new source across threads, while currentSource keeps
 * the last compiled one so that onSurfaceCreated can queue it again. Each frame feeds the shader
 * the surface size, the seconds since construction, and the touch, offset and level values that
 * callers wrote. Call setGlVersion before a shader is built so that a GLSL ES 3.00 source gets a
 * matching vertex shader.
 */
package render

import android.content.Context
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.SystemClock
import android.view.MotionEvent
import app.gl.GlHelper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Draws a GLSL fragment shader over the whole surface. The shader may read the uniforms
 * resolution, time, touch, offset and level.
 */
class ShaderRenderer(private val context: Context) : GLSurfaceView.Renderer {
    /**
     * Eight floats of four bytes each give four corners of clip space from -1 to 1, drawn as a
     * two-triangle strip. A direct buffer in native order is what glVertexAttribPointer reads, and
     * position(0) rewinds it after put so reading starts at the first vertex.
     */
    private val quad: FloatBuffer = ByteBuffer.allocateDirect(8 * 4)
        .order(ByteOrder.nativeOrder()).asFloatBuffer()
        .apply { put(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)).position(0) }

    /**
     * Written by the caller's thread, then read and cleared on the GL thread in onDrawFrame.
     */
    @Volatile
    private var pendingSource: String? = null
    private var currentSource: String? = null
    /**
     * 0 means there is no program, and onDrawFrame then only clears the screen.
     */
    private var program = 0
    private var glVersion = 2
    private var level = 0.5f
    private var width = 0
    private var height = 0
    private val startTime = SystemClock.elapsedRealtime()

    @Volatile
    private var touchX = 0f

    @Volatile
    private var touchY = 0f

    @Volatile
    private var offsetX = 0f

    @Volatile
    private var offsetY = 0f

    fun setGlVersion(version: Int) {
        glVersion = version
    }

    /**
     * The shader is compiled on the GL thread before the next frame.
     */
    fun setShader(source: String, level: Float) {
        this.level = level
        pendingSource = source
    }

    fun setOffset(x: Float, y: Float) {
        offsetX = x
        offsetY = y
    }

    fun handleTouch(event: MotionEvent) {
        // GL's y axis points up
        touchX = event.x
        // For example, with a 1920 px tall surface a touch at y 100 gives 1820. height comes from
        // the last onSurfaceChanged.
        touchY = height - event.y
    }

    fun release() {
        pendingSource = null
        currentSource = null
        // This makes no GL call. With both sources null, frames stay cleared until setShader is
        // called again.
        program = 0
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // A new context has none of the old programs, so the last shader is built again.
        program = 0
        // A source queued after the last compile wins over the one that was compiled.
        if (pendingSource == null) pendingSource = currentSource
        GLES20.glClearColor(0f, 0f, 0f, 1f)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        this.width = width
        this.height = height
        GLES20.glViewport(0, 0, width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        pendingSource?.let {
            pendingSource = null
            currentSource = it
            // The old program is deleted before the new one replaces its handle. A result of 0
            // leaves the frame cleared by the check below.
            if (program != 0) GLES20.glDeleteProgram(program)
            program = GlHelper.buildProgram(vertexShaderFor(it), it)
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        if (program == 0) return
        GLES20.glUseProgram(program)
        val position = GLES20.glGetAttribLocation(program, "position")
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad)
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "resolution"), width.toFloat(), height.toFloat())
        // Elapsed milliseconds become seconds, so 2500 ms gives 2.5.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "time"), (SystemClock.elapsedRealtime() - startTime) / 1000f)
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "touch"), touchX, touchY)
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "offset"), offsetX, offsetY)
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "level"), level)
        // The strip order (-1,-1), (1,-1), (-1,1), (1,1) gives two triangles that together cover
        // the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(position)
    }

    // A GLSL ES 3.00 fragment shader needs a vertex shader of the same version.
    private fun vertexShaderFor(source: String): String =
        if (glVersion == 3 && source.trimStart().startsWith("#version 300 es")) {
            "#version 300 es\nin vec2 position;\nvoid main() { gl_Position = vec4(position, 0.0, 1.0); }"
        } else {
            "attribute vec2 position;\nvoid main() { gl_Position = vec4(position, 0.0, 1.0); }"
        }
}
