/*
 * OpenGL ES 2 renderer for layered parallax images. Other threads hand over a layer list, an
 * offset and a background colour through volatile fields; the GL thread takes a pending list in
 * onDrawFrame and rebuilds its textures. Each frame clears to the background colour, then draws
 * every layer as one quad scaled to cover the view and moved by the offset times the layer's tx
 * and ty.
 */
package render

import android.graphics.Color
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import app.gl.GlHelper
import com.zalrara.parallax.image.feature.parallax.model.BitmapElement
import graphics.VertexBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs
import kotlin.math.max

/**
 * Draws the parallax layers back to front over the background colour. Each layer covers the
 * screen and is shifted by the phone's offset times its tx and ty.
 */
class ParallaxRenderer : GLSurfaceView.Renderer {
    /**
     * Four triangle-strip vertices, each position x, y then texture u, v, covering clip space from
     * -1 to 1.
     */
    private val quad = VertexBuffer(
        floatArrayOf(
            -1f, -1f, 0f, 1f,
            1f, -1f, 1f, 1f,
            -1f, 1f, 0f, 0f,
            1f, 1f, 1f, 0f
        )
    )

    /**
     * Written from any thread and taken on the next frame; null means nothing new to load.
     */
    @Volatile
    private var pending: List<BitmapElement>? = null
    /**
     * Only touched on the GL thread; textures[i] belongs to elements[i].
     */
    private var elements: List<BitmapElement> = emptyList()
    private var textures = IntArray(0)
    private var program = 0
    /**
     * Start at 1 so the aspect ratio is defined before onSurfaceChanged.
     */
    private var width = 1
    private var height = 1

    @Volatile
    private var offsetX = 0f

    @Volatile
    private var offsetY = 0f

    @Volatile
    private var background = Color.BLACK

    fun setElements(elements: List<BitmapElement>) {
        pending = elements
    }

    /**
     * x and y run from -1 to 1.
     */
    fun setOffset(x: Float, y: Float) {
        offsetX = x
        offsetY = y
    }

    fun setBackgroundColor(color: String?) {
        // A null colour gives black; a string parseColor cannot read throws
        // IllegalArgumentException to the caller.
        background = color?.let { Color.parseColor(it) } ?: Color.BLACK
    }

    fun clear() {
        // An empty list rather than null, so the next frame deletes the textures and draws only
        // the background.
        pending = emptyList()
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        program = GlHelper.buildProgram(VERTEX_SHADER, FRAGMENT_SHADER)
        // a new context holds none of the old textures
        textures = IntArray(0)
        // Re-queues the current layers, unless a newer list waits, so their textures are made
        // again in the new context.
        pending = pending ?: elements
        // Alpha blending lets transparent parts of a layer show the layers drawn before it.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        this.width = width
        this.height = height
        GLES20.glViewport(0, 0, width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        pending?.let {
            pending = null
            // The old textures go before one texture per bitmap is made, in list order.
            GLES20.glDeleteTextures(textures.size, textures, 0)
            elements = it
            textures = IntArray(it.size) { index -> GlHelper.createTexture(it[index].bitmap) }
        }
        val color = background
        GLES20.glClearColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // A program id of 0 leaves only the background colour.
        if (program == 0) return
        GLES20.glUseProgram(program)
        quad.bindAttribute(0, GLES20.glGetAttribLocation(program, "a_Position"), 2, 16)
        quad.bindAttribute(2, GLES20.glGetAttribLocation(program, "a_TextureCoordinates"), 2, 16)
        val scaleLocation = GLES20.glGetUniformLocation(program, "u_Scale")
        val offsetLocation = GLES20.glGetUniformLocation(program, "u_Offset")
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_TextureUnit"), 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        val viewAspect = width.toFloat() / height
        // Layers draw in list order, so later ones sit in front.
        elements.forEachIndexed { index, element ->
            // cover the screen, with room for the layer's own movement
            val imageAspect = element.bitmap.width.toFloat() / element.bitmap.height
            val grow = 1f + max(abs(element.tx), abs(element.ty))
            // View 1080x1920 (0.5625) with a square image (1.0): scaleX 1.78, scaleY 1; tx 0.1, ty
            // 0.05 make grow 1.1, giving 1.96 by 1.1, still square on screen.
            val scaleX = if (imageAspect > viewAspect) imageAspect / viewAspect else 1f
            val scaleY = if (imageAspect > viewAspect) 1f else viewAspect / imageAspect
            GLES20.glUniform2f(scaleLocation, scaleX * grow, scaleY * grow)
            // Clip space is 2 wide, so offsetX 1 with tx 0.1 shifts a twentieth of the width; grow
            // 1.1 leaves exactly that margin past each edge.
            GLES20.glUniform2f(offsetLocation, offsetX * element.tx, offsetY * element.ty)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[index])
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        }
    }

    private companion object {
        /**
         * Scales the quad, then adds the offset in clip space; texture coordinates pass through
         * unchanged.
         */
        const val VERTEX_SHADER = "attribute vec2 a_Position;" +
                "attribute vec2 a_TextureCoordinates;" +
                "uniform vec2 u_Scale;" +
                "uniform vec2 u_Offset;" +
                "varying vec2 v_TextureCoordinates;" +
                "void main() {" +
                "    gl_Position = vec4(a_Position * u_Scale + u_Offset, 0.0, 1.0);" +
                "    v_TextureCoordinates = a_TextureCoordinates;" +
                "}"
        const val FRAGMENT_SHADER = "precision mediump float;" +
                "uniform sampler2D u_TextureUnit;" +
                "varying vec2 v_TextureCoordinates;" +
                "void main() {" +
                "    gl_FragColor = texture2D(u_TextureUnit, v_TextureCoordinates);" +
                "}"
    }
}
