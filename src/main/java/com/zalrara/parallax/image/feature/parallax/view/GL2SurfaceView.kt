/*
 * A GLSurfaceView whose constructor asks for an OpenGL ES 2.0 context, an 8-bit RGBA surface with
 * no depth or stencil buffer, and a context kept across pauses. The setters it calls are final, so
 * subclasses cannot override them while the constructor is running.
 */
package com.zalrara.parallax.image.feature.parallax.view

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet

/**
 * OpenGL View class that configure OpenGL in a standard way.
 */
open class GL2SurfaceView(context: Context, attrs: AttributeSet?) : GLSurfaceView(context, attrs) {

    /**
     * GLSurfaceView only accepts these settings before setRenderer is called, so subclasses must
     * set their renderer after this block.
     */
    init {
        setEGLContextClientVersion(2)
        setEGLConfigChooser(8, 8, 8, 8, 0, 0)
        preserveEGLContextOnPause = true
    }

    final override fun setRenderer(renderer: Renderer?) {
        super.setRenderer(renderer)
    }

    final override fun setEGLContextClientVersion(version: Int) {
        super.setEGLContextClientVersion(version)
    }

    final override fun setEGLConfigChooser(redSize: Int, greenSize: Int, blueSize: Int, alphaSize: Int, depthSize: Int, stencilSize: Int) {
        super.setEGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize)
    }
}
