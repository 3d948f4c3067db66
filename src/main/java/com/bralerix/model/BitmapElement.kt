/*
 * Holds a bitmap with its size and flags, and owns at most one GL texture made from it:
 * loadTextureIfNeeded creates it once, and recycle frees both.
 */
package com.bralerix.model

import android.graphics.Bitmap
import android.opengl.GLES20
import app.gl.GlHelper

data class BitmapElement(private val bitmap: Bitmap, val density: Float, val circle: Boolean) {
    val width = bitmap.width.toFloat()
    val height = bitmap.height.toFloat()

    val aspectRatio = width / height

    /**
     * Zero marks "no texture", since GL never hands out name 0.
     */
    var texture = NO_TEXTURE

    fun recycle() {
        bitmap.recycle()
        val texture = this.texture
        if (texture != NO_TEXTURE) {
            // glDeleteTextures needs the current GL context. Resetting to zero makes a second
            // recycle skip GL.
            GLES20.glDeleteTextures(1, intArrayOf(texture), 0)
            this.texture = NO_TEXTURE
        }
    }

    fun loadTextureIfNeeded() {
        // Create the GL texture once, while the bitmap is still usable
        if (!bitmap.isRecycled && texture == NO_TEXTURE) {
            texture = GlHelper.createTexture(bitmap)
        }
    }

    companion object {
        private const val NO_TEXTURE = 0
    }
}
