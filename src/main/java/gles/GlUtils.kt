/*
 * Builds OpenGL ES 2.0 shader programs and 2D textures, and reads the GL ES version the device
 * declares. Both program builders compile a vertex shader and a fragment shader, link them, and
 * return the program id, or 0 after any failed step, so callers only need to check for 0. The GL
 * functions act on whichever GL context is current on the calling thread.
 */
@file:JvmName("GlUtils")

package gles

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

fun createProgram(vertexShaderCode: String, fragmentShaderCode: String): Int {
    val vShader = compileShader(vertexShaderCode, GLES20.GL_VERTEX_SHADER)
    val fShader = compileShader(fragmentShaderCode, GLES20.GL_FRAGMENT_SHADER)
    return linkProgram(vShader, fShader)
}

/**
 * Returns the shader id, or 0 when glCreateShader gives no id or the compile status reads false;
 * linkProgram treats 0 as failure.
 */
private fun compileShader(code: String, type: Int): Int {
    var shader = GLES20.glCreateShader(type)
    if (shader != 0) {
        GLES20.glShaderSource(shader, code)
        GLES20.glCompileShader(shader)
        val compiled = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
        if (compiled[0] == 0) shader = 0
    }
    return shader
}

/**
 * Returns 0 when the activity manager service is unavailable, which isGlEsSupported then reports
 * as unsupported.
 */
fun getGlEsVersion(context: Context): Int {
    var version = 0
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    if (am != null) version = am.deviceConfigurationInfo.reqGlEsVersion
    return version
}

/**
 * reqGlEsVersion holds the major version in its upper 16 bits and the minor version in its lower
 * 16 bits. So 0x20000 means 2.0, and a 3.1 device reports 0x30001, which also passes.
 */
fun isGlEsSupported(context: Context) =
    getGlEsVersion(context) >= 0x20000

private fun linkProgram(vShader: Int, fShader: Int): Int {
    var prog = 0
    if (vShader != 0 && fShader != 0) {
        prog = GLES20.glCreateProgram()
        if (prog != 0) {
            GLES20.glAttachShader(prog, vShader)
            GLES20.glAttachShader(prog, fShader)
            GLES20.glLinkProgram(prog)
            val linked = IntArray(1)
            GLES20.glGetProgramiv(prog, GLES20.GL_LINK_STATUS, linked, 0)
            if (linked[0] > 0) {
                // After a successful link the shaders are only flagged for deletion; GL keeps them
                // alive while they stay attached to the program.
                GLES20.glDeleteShader(vShader)
                GLES20.glDeleteShader(fShader)
            } else prog = 0
        }
    }
    return prog
}

fun createProgramFromSources(vertexShaderCode: String, fragmentShaderCode: String): Int {
    val vShader = compileShaderUnchecked(vertexShaderCode, GLES20.GL_VERTEX_SHADER)
    val fShader = compileShaderUnchecked(fragmentShaderCode, GLES20.GL_FRAGMENT_SHADER)
    if (vShader == 0 || fShader == 0) return 0

    val linked = IntArray(1)
    val prog = GLES20.glCreateProgram()
    GLES20.glAttachShader(prog, vShader)
    GLES20.glAttachShader(prog, fShader)
    GLES20.glLinkProgram(prog)
    GLES20.glGetProgramiv(prog, GLES20.GL_LINK_STATUS, linked, 0)

    return if (linked[0] > 0) {
        GLES20.glDeleteShader(vShader)
        GLES20.glDeleteShader(fShader)
        prog
    } else 0
}

private fun compileShaderUnchecked(code: String, type: Int): Int {
    val shader = GLES20.glCreateShader(type)
    GLES20.glShaderSource(shader, code)
    GLES20.glCompileShader(shader)
    val compiled = IntArray(1)
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
    return if (compiled[0] == 0) 0 else shader
}

/**
 * Linear filtering on level 0 with no mipmaps keeps the texture complete. ES 2.0 requires
 * clamp-to-edge wrapping for textures whose sides are not powers of two.
 */
fun createTexture(bitmap: Bitmap): Int {
    val texIds = IntArray(1)
    GLES20.glGenTextures(1, texIds, 0)
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texIds[0])
    GLES20.glTexParameterf(
        GLES20.GL_TEXTURE_2D,
        GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat()
    )
    GLES20.glTexParameterf(
        GLES20.GL_TEXTURE_2D,
        GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat()
    )
    GLES20.glTexParameterf(
        GLES20.GL_TEXTURE_2D,
        GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat()
    )
    GLES20.glTexParameterf(
        GLES20.GL_TEXTURE_2D,
        GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat()
    )
    // Format and type come from the bitmap, and the texture stays bound to GL_TEXTURE_2D on
    // return.
    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
    return texIds[0]
}
