/*
 * Compiles and links an OpenGL ES 2.0 shader program from two source strings, and uploads a Bitmap
 * as a 2D texture. buildProgram compiles each shader and then hands both to linkProgram. Every
 * step reports failure by returning 0, a name GL never gives to a real object, and frees whatever
 * it had created up to that point. Callers must run these on a thread with a current GL context
 * and check for 0 before using the result.
 */
package app.gl

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

object GlHelper {

    fun buildProgram(
        vertexShaderCode: String,
        fragmentShaderCode: String,
    ): Int {
        // Both shaders are compiled before linkProgram runs, so a failure in either one reaches it
        // as a 0 argument.
        return linkProgram(
            compileShader(vertexShaderCode, GLES20.GL_VERTEX_SHADER),
            compileShader(fragmentShaderCode, GLES20.GL_FRAGMENT_SHADER)
        )
    }

    private fun compileShader(
        shaderCode: String,
        type: Int
    ): Int {
        val shader: Int = GLES20.glCreateShader(type)

        if (shader == 0) {
            return 0
        }

        GLES20.glShaderSource(shader, shaderCode)
        GLES20.glCompileShader(shader)

        val compileStatus: IntArray = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0)
        // A zero status means compilation failed. The shader is deleted so no half-built object is
        // left behind, and 0 tells linkProgram to stop.
        if (compileStatus[0] == 0) {
            GLES20.glDeleteShader(shader)
            return 0
        }

        return shader
    }

    private fun linkProgram(
        vertexShader: Int,
        fragmentShader: Int
    ): Int {
        // GL ignores a delete of name 0, so this frees whichever of the two shaders did compile.
        if (vertexShader == 0 || fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader)
            GLES20.glDeleteShader(fragmentShader)
            return 0
        }

        val program: Int = GLES20.glCreateProgram()

        if (program == 0) {
            return 0
        }

        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)

        val linkStatus = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
        if (linkStatus[0] <= 0) {
            GLES20.glDeleteProgram(program)
            GLES20.glDeleteShader(vertexShader)
            GLES20.glDeleteShader(fragmentShader)
            return 0
        }

        // After a successful link the shaders are deleted here. Being attached, they are freed by
        // GL when the program is deleted.
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)

        return program
    }

    fun createTexture(
        bitmap: Bitmap
    ): Int {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        if (textures[0] == 0) {
            return 0
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR.toFloat()
        )
        // Minification uses GL_LINEAR instead of a mipmap mode, so the single level-0 image
        // uploaded below is enough to make the texture complete.
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR.toFloat()
        )
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_S,
            GLES20.GL_CLAMP_TO_EDGE.toFloat()
        )
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_T,
            GLES20.GL_CLAMP_TO_EDGE.toFloat()
        )
        // Load the bitmap into the bound texture
        GLUtils.texImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            bitmap,
            0
        )

        return textures[0]
    }
}
