/*
 * Runs a shader as a live wallpaper: subclasses name the shader, and each engine drives a
 * ShaderView that renders into the engine's surface. The engine applies the shader at level 0.5 on
 * creation and again on each RefreshCenter refresh. It forwards touches and scroll offsets to the
 * renderer and pauses or resumes rendering with visibility. The companion remembers the last
 * engine created, so isRunning stays true until the service is destroyed.
 */
package com.dalbenex.fluid.gl

import android.opengl.GLSurfaceView
import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import android.view.SurfaceHolder
import refresh.RefreshCenter
import refresh.RefreshListener

abstract class ShaderWallpaperService : WallpaperService() {
    abstract val shaderName: String

    override fun onCreateEngine(): Engine {
        return ShaderEngine().also {
            engine = it
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        engine = null
    }

    inner class ShaderEngine : Engine(), RefreshListener {
        /**
         * Created in onCreate and cleared in onDestroy; while it is null, every forwarding call
         * does nothing.
         */
        private var view: EngineView? = null

        init {
            setTouchEventsEnabled(true)
            RefreshCenter.register(this)
        }

        private fun applyShader() {
            view?.renderer?.setShader(shaderName, 0.5f)
        }

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            view = EngineView()
            applyShader()
        }

        override fun onDestroy() {
            super.onDestroy()
            RefreshCenter.unregister(this)
            view?.release()
            view = null
        }

        override fun onTouchEvent(e: MotionEvent) {
            super.onTouchEvent(e)
            view?.renderer?.handleTouch(e)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            if (visible) {
                view?.onResume()
            } else {
                view?.onPause()
            }
        }

        override fun refresh() {
            applyShader()
        }

        override fun onOffsetsChanged(
            xOffset: Float,
            yOffset: Float,
            xOffsetStep: Float,
            yOffsetStep: Float,
            xPixelOffset: Int,
            yPixelOffset: Int,
        ) {
            view?.renderer?.setOffset(xOffset, yOffset)
        }

        private inner class EngineView : ShaderView(this@ShaderWallpaperService, GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            /**
             * GLSurfaceView draws into whatever surface getHolder returns, so pointing it at the
             * engine's holder puts the frames on the wallpaper.
             */
            override fun getHolder(): SurfaceHolder {
                return this@ShaderEngine.surfaceHolder
            }

            fun release() {
                // This view is not attached to a window, so release calls onDetachedFromWindow
                // itself to stop the render thread and release the renderer.
                onDetachedFromWindow()
            }
        }
    }

    companion object {
        private var engine: ShaderEngine? = null

        val isRunning: Boolean
            get() = engine != null
    }
}
