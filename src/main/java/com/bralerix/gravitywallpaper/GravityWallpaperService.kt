/*
 * Runs a live wallpaper in which each engine renders through a GLGravityView subclass that draws
 * into the engine's surface. A real wallpaper loads its configuration from BoxElementsStore and
 * registers for later changes. A preview only uses what is already cached. Engine visibility
 * drives pause and resume, and onDestroy releases the view.
 */
package com.bralerix.gravitywallpaper

import android.content.Context
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.bralerix.BoxElements
import com.bralerix.gl.GLGravityView
import com.bralerix.gravitywallpaper.BoxElementsStore.BoxElementsListener

/**
 * Live wallpaper shows gravity elements on background.
 */
class GravityWallpaperService : WallpaperService() {

    override fun onCreateEngine(): Engine {
        return WallpaperEngine(this@GravityWallpaperService)
    }

    inner class WallpaperEngine(private val context: Context) :
        Engine(),
        BoxElementsListener {
        private var renderView: EngineRenderView? = null

        override fun onCreate(surfaceHolder: SurfaceHolder?) {
            super.onCreate(surfaceHolder)
            // A preview reads only the in-memory cache. If nothing is cached, no view is created,
            // and every later callback does nothing.
            val boxElements = if (isPreview) {
                BoxElementsStore.getCachedElements()
            } else {
                BoxElementsStore.loadElements(this@GravityWallpaperService)
            }

            if (boxElements == null) {
                return
            }

            val renderView = EngineRenderView(context)
            renderView.setBoxElements(boxElements)
            this.renderView = renderView

            // we will monitor the changes of elements if not preview.
            if (!isPreview) {
                // The store has one listener slot, so the newest non-preview engine replaces any
                // earlier one.
                BoxElementsStore.setListener(this)
            }
        }

        override fun onDestroy() {
            renderView?.release()
            renderView = null
            super.onDestroy()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            if (visible) {
                renderView?.onResume()
            } else {
                renderView?.onPause()
            }
        }

        override fun onBoxElementsChanged(boxElements: BoxElements) {
            renderView?.setBoxElements(boxElements)
        }

        inner class EngineRenderView(context: Context) : GLGravityView(context) {
            /**
             * Makes the GLSurfaceView render into the wallpaper engine's surface rather than a
             * window surface of its own, because this view is never attached to a window.
             */
            override fun getHolder(): SurfaceHolder {
                return this@WallpaperEngine.surfaceHolder
            }

            override fun release() {
                super.release()
                // Called by hand because the view never gets a real detach. In GLSurfaceView this
                // ends the rendering thread.
                onDetachedFromWindow()
            }
        }
    }
}
