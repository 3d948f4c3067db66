/*
 * Wraps a GLSurfaceView around a ShaderRenderer. setup builds the renderer, installs a context
 * factory that tries GLES 3 before GLES 2, and starts rendering. setShader swaps the shader
 * between a pause and a resume of the view, touches go straight to the renderer, and detaching
 * releases it.
 */
package com.dalbenex.fluid.gl

import android.annotation.SuppressLint
import android.content.Context
import android.opengl.EGL14
import android.opengl.GLSurfaceView
import android.os.AsyncTask
import android.util.AttributeSet
import android.view.MotionEvent
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import render.ShaderRenderer

open class ShaderView : GLSurfaceView {
    /**
     * Set only in setup, which both constructors call, so it is ready before any other member
     * runs.
     */
    lateinit var renderer: ShaderRenderer
        private set

    constructor(context: Context, renderMode: Int) : super(context) {
        setup(context, renderMode)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup(context, 1)
    }

    private fun setup(context: Context, renderMode: Int) {
        renderer = ShaderRenderer(context)
        // The client version and context factory must be set before setRenderer, and GLSurfaceView
        // enforces this. setRenderMode must come after setRenderer because it works through the
        // render thread that setRenderer starts.
        setEGLContextClientVersion(2)
        setEGLContextFactory(ShaderContextFactory(renderer))
        setRenderer(renderer)
        setRenderMode(renderMode)
    }

    fun setShader(name: String?, level: Float) {
        onPause()
        name?.let {
            renderer.setShader(name, level)
        }
        onResume()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        renderer.handleTouch(event)
        // Returning true consumes every event, so the view keeps getting the MOVE and UP events of
        // each gesture.
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        renderer.release()
    }

    private class ShaderContextFactory(private val renderer: ShaderRenderer) : GLSurfaceView.EGLContextFactory {
        override fun createContext(egl: EGL10, display: EGLDisplay, config: EGLConfig): EGLContext {
            // 优先创建 GLES 3 上下文，失败时退回 GLES 2
            val attributes = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE)
            val context = egl.eglCreateContext(
                display,
                config,
                EGL10.EGL_NO_CONTEXT,
                attributes
            )
            if (context == null || context == EGL10.EGL_NO_CONTEXT || context.gl == null) {
                // The attribute list is key/value pairs ending in EGL_NONE, so index 1 holds the
                // version: {version key, 3, NONE} becomes {version key, 2, NONE}. setGlVersion(3)
                // below is reached only when the GLES 3 context came back.
                attributes[1] = 2
                return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes)
            }
            renderer.setGlVersion(3)
            return context
        }

        override fun destroyContext(egl: EGL10, display: EGLDisplay, context: EGLContext) {
            // 在后台线程销毁上下文
            DestroyContextTask(egl, display, context).execute()
        }

        private class DestroyContextTask constructor(
            private val egl: EGL10,
            private val display: EGLDisplay,
            private val context: EGLContext
        ) : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                egl.eglDestroyContext(display, context)
                return null
            }
        }
    }
}
