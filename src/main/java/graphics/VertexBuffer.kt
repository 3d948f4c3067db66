/*
 * Copies float vertex data once into a direct, native-order buffer that GL can read, then points
 * GL vertex attributes at parts of it.
 */
package graphics

import android.opengl.GLES20
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

class VertexBuffer(vertexData: FloatArray) {
    private val vertexBuffer: FloatBuffer = ByteBuffer
        .allocateDirect(vertexData.size * Float.SIZE_BYTES)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()
        .put(vertexData)

    /**
     * offset counts floats, not bytes, because it sets the FloatBuffer position, while stride is
     * in bytes as GL expects; the position is reset to 0 afterwards.
     */
    fun bindAttribute(offset: Int, variableHandle: Int, dataSize: Int, stride: Int) {
        (vertexBuffer as Buffer).position(offset)
        GLES20.glVertexAttribPointer(variableHandle, dataSize, GLES20.GL_FLOAT, false, stride, vertexBuffer)
        GLES20.glEnableVertexAttribArray(variableHandle)
        (vertexBuffer as Buffer).position(0)
    }
}
