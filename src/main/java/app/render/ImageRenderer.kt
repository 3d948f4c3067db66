/*
 * Draws one Bitmap as a textured full-view quad in an OpenGL ES 2.0 renderer, after letting a
 * GameController update and draw on each frame. onSurfaceCreated builds the shader program and
 * binds the interleaved vertex data. onSurfaceChanged sets an orthographic projection from the
 * view size. onDrawFrame re-uploads the bitmap as a texture and draws the quad. setBitmap supplies
 * the bitmap and listener that onDrawFrame reads, and a null listener makes the next frame free
 * the texture and draw nothing.
 */
package app.render

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import app.gl.GlHelper
import dinosaur.game.GameController
import graphics.VertexBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

internal class ImageRenderer : GLSurfaceView.Renderer {
    companion object {
        private const val vertexShaderCode = "attribute vec4 a_Position;" +
                "uniform mat4 u_PositionMatrix;" +
                "attribute vec2 a_TextureCoordinates;" +
                "varying vec2 v_TextureCoordinates;" +
                "void main() {" +
                "    gl_Position = u_PositionMatrix * a_Position;" +
                "    v_TextureCoordinates = a_TextureCoordinates;" +
                "}"

        /**
         * Texels with zero alpha are discarded, so they write nothing to the color buffer.
         */
        private const val fragmentShaderCode = "precision mediump float;" +
                "uniform sampler2D u_TextureUnit;" +
                "varying vec2 v_TextureCoordinates;" +
                "void main() {" +
                "    gl_FragColor = texture2D(u_TextureUnit, v_TextureCoordinates);" +
                "    if(gl_FragColor.a == 0.0) {" +
                "        discard;" +
                "    }" +
                "}"
    }

    private var bitmap: Bitmap? = null

    private var viewWidth = 0
    private var viewHeight = 0
    private var aspectRatio = 0f
    private var bitmapAspect = 0f
    private var program = 0
    private var matrixLocation = 0
    private var textureLocation = 0
    private var textureId = 0

    private val projectionMatrix = FloatArray(16)
    private val scaleMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)

    // Each vertex: position x, y followed by texture coordinates s, t
    private val vertexBuffer = VertexBuffer(
        floatArrayOf(
            -1f, -1f, 0f, 1f,
            1f, -1f, 1f, 1f,
            -1f, 1f, 0f, 0f,
            1f, 1f, 1f, 0f
        )
    )

    private var drawListener: GameController? = null

    /**
     * mvpMatrix is the projection multiplied by a scale that stretches x by the view's
     * width-to-height ratio.
     */
    private fun updateMatrix() {
        Matrix.setIdentityM(scaleMatrix, 0)
        Matrix.scaleM(scaleMatrix, 0, aspectRatio, 1f, 0f)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, scaleMatrix, 0)
    }

    fun release() {
        drawListener = null
        val textures = intArrayOf(textureId)
        GLES20.glDeleteTextures(textures.size, textures, 0)
    }

    fun setBitmap(
        bitmap: Bitmap?,
        drawListener: GameController?
    ) {
        this.bitmap = bitmap
        this.drawListener = drawListener
    }

    override fun onDrawFrame(gl: GL10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        if (drawListener == null) {
            if (textureId != 0) {
                val textures = intArrayOf(textureId)
                GLES20.glDeleteTextures(textures.size, textures, 0)
                textureId = 0
            }
            GLES20.glClearColor(255f, 255f, 255f, 0f)
            return
        }
        drawListener?.update()
        drawListener?.draw()

        // Without a bitmap the frame stays cleared, although the listener has already been updated
        // and drawn.
        val bitmap = bitmap ?: return

        bitmapAspect = bitmap.width.toFloat() / bitmap.height.toFloat()

        // On every frame the previous texture is deleted and a fresh one is made from the bitmap,
        // after update() and draw() have run. The drawn texture therefore holds the bitmap's
        // pixels as they stand at this point.
        if (textureId != 0) {
            val textures = intArrayOf(textureId)
            GLES20.glDeleteTextures(textures.size, textures, 0)
        }

        textureId = GlHelper.createTexture(bitmap)
        if (textureId == 0) {
            return
        }

        updateMatrix()

        GLES20.glUseProgram(program)

        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0)

        // Set the active texture unit to texture unit 0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)

        // Bind the texture to this unit
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)

        // Tell the texture uniform sampler to use the first unit
        GLES20.glUniform1i(textureLocation, 0)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)

        viewWidth = width
        viewHeight = height
        aspectRatio = width.toFloat() / height.toFloat()

        // For a 1080x1920 view, aspectRatio is 0.5625 and the width < height branch sets x to
        // ±0.5625. updateMatrix then scales the quad's x of ±1 by 0.5625, so the quad spans the
        // full width.
        val scale = if (width >= height) {
            height.toFloat() / width.toFloat()
        } else {
            aspectRatio
        }
        if (width < height) {
            Matrix.orthoM(projectionMatrix, 0, -scale, scale, -1f, 1f, -1f, 1f)
        } else {
            Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -scale, scale, -1f, 1f)
        }
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        // Set the background clear color to transparent
        GLES20.glClearColor(0f, 0f, 0f, 0f)

        // Enable alpha blending
        GLES20.glEnable(GLES20.GL_BLEND)
        // The source color is added unscaled and the destination is scaled by one minus source
        // alpha, which expects colors already multiplied by alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        program = GlHelper.buildProgram(vertexShaderCode, fragmentShaderCode)

        GLES20.glUseProgram(program)

        val positionLocation = GLES20.glGetAttribLocation(program, "a_Position")
        matrixLocation = GLES20.glGetUniformLocation(program, "u_PositionMatrix")
        textureLocation = GLES20.glGetUniformLocation(program, "u_TextureUnit")
        val textureCoordinatesLocation =
            GLES20.glGetAttribLocation(program, "a_TextureCoordinates")

        // Each vertex holds four floats (16 bytes): the position pair comes first and the texture
        // pair starts at the third float. Texture t is 0 at y = 1, so the bitmap's first row lands
        // at the top of the quad.
        vertexBuffer.bindAttribute(0, positionLocation, 2, 16)
        vertexBuffer.bindAttribute(2, textureCoordinatesLocation, 2, 16)
    }
}
