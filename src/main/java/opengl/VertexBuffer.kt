/*
 * Holds vertex floats in a direct, native-order buffer that OpenGL ES 2.0 can read, and points a
 * shader attribute at it through bindAttribute.
 */
package opengl

import android.opengl.GLES20
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

class VertexBuffer(vertexData : FloatArray) {
    /**
     * Allocates 4 bytes per float. put leaves the position at the end, so bindAttribute must reset
     * it before every use.
     */
    private val buffer: FloatBuffer = ByteBuffer.allocateDirect(vertexData.size * 4).order(ByteOrder.nativeOrder())
        .asFloatBuffer()
        .put(vertexData)

    fun bindAttribute(offset: Int, attributeLocation: Int, count: Int, stride: Int) {
        (buffer as Buffer).position(offset)
        GLES20.glVertexAttribPointer(attributeLocation, count, GLES20.GL_FLOAT, false, stride, buffer)
        GLES20.glEnableVertexAttribArray(attributeLocation)
    }
}
