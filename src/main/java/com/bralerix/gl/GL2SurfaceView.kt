/*
 * Configures a GLSurfaceView once, at construction, for an OpenGL ES 2 context with an RGBA8888
 * surface and no depth or stencil buffer. The context is kept while paused. The setters called
 * from init are final, so no subclass override can change this setup or run before the subclass
 * has finished initialising.
 */
package com.bralerix.gl

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet

open class GL2SurfaceView(context: Context, attrs: AttributeSet?) :
    GLSurfaceView(context, attrs) {

    init {
        setEGLContextClientVersion(2)
        setEGLConfigChooser(8, 8, 8, 8, 0, 0)
        preserveEGLContextOnPause = true
    }

    final override fun setEGLContextClientVersion(version: Int) {
        super.setEGLContextClientVersion(version)
    }

    final override fun setRenderer(renderer: Renderer?) {
        super.setRenderer(renderer)
    }

    final override fun setEGLConfigChooser(
        redSize: Int,
        greenSize: Int,
        blueSize: Int,
        alphaSize: Int,
        depthSize: Int,
        stencilSize: Int
    ) {
        super.setEGLConfigChooser(
            redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize
        )
    }
}
