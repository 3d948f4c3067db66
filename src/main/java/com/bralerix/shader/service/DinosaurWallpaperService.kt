/*
 * Live wallpaper that renders DinosaurData with a DinosaurSurfaceView subclass drawing into the
 * engine's own surface. Each engine loads the saved data in onCreate. A non-preview engine also
 * registers itself with DinosaurHolder, so later saveDinosaur calls reach it through
 * onDinosaurChanged. Visibility changes map to onResume/onPause and touch events are forwarded to
 * the view. onDestroy releases the view and unregisters only the engine that is still registered.
 */
package com.bralerix.shader.service

import android.content.Context
import android.service.wallpaper.WallpaperService
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceHolder
import com.bralerix.dinosaur.gl.DinosaurSurfaceView
import com.bralerix.dinosaur.model.DinosaurData
import java.lang.ref.WeakReference

class DinosaurWallpaperService : WallpaperService() {

    override fun onCreateEngine(): DinosaurEngine = DinosaurEngine()

    inner class DinosaurEngine : Engine(), DinosaurListener {
        private var surfaceView: DinosaurView? = null

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            // The view is created even when no data is saved yet, so resume, pause, touch and
            // later updates still have a target.
            val sv = DinosaurView(this@DinosaurWallpaperService)
            val data = DinosaurHolder.loadDinosaur()
            if (data != null) sv.setDinosaur(data)
            surfaceView = sv
            if (!isPreview) {
                DinosaurHolder.setEngineRef(WeakReference(this))
            }
        }

        override fun onDestroy() {
            surfaceView?.release()
            // The identity check keeps a newer non-preview engine's registration when an older
            // engine is destroyed after it.
            if (!isPreview && DinosaurHolder.getEngineRef()?.get() === this) {
                DinosaurHolder.getEngineRef()?.clear()
                DinosaurHolder.setEngineRef(null)
            }
            super.onDestroy()
        }

        override fun onTouchEvent(event: MotionEvent) {
            super.onTouchEvent(event)
            surfaceView?.onTouchEvent(event)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            if (visible) {
                surfaceView?.onResume()
            } else {
                surfaceView?.onPause()
            }
        }

        override fun onDinosaurChanged(data: DinosaurData) {
            surfaceView?.setDinosaur(data)
        }

        inner class DinosaurView(context: Context, attrs: AttributeSet? = null) :
            DinosaurSurfaceView(context, attrs) {

            /**
             * Returning the engine's holder makes the view render to the wallpaper surface rather
             * than its own.
             */
            override fun getHolder(): SurfaceHolder = this@DinosaurEngine.surfaceHolder

            override fun release() {
                super.release()
                // The view is never added to a window in this code, so the detach teardown is run
                // here by hand after release.
                super.onDetachedFromWindow()
            }
        }
    }
}
