/*
 * Live wallpaper that renders the saved Parallax through a ParallaxSurfaceView subclass drawing
 * into the engine's surface. onCreate loads the saved value; a non-preview engine also registers
 * as the ParallaxHolder listener so later saves update it. onDestroy resets the view and
 * unregisters only if this engine is still the listener.
 */
package com.bralerix.shader.service

import android.content.Context
import android.service.wallpaper.WallpaperService
import android.util.AttributeSet
import android.view.SurfaceHolder
import com.zalrara.parallax.image.feature.parallax.model.Parallax
import com.zalrara.parallax.image.feature.parallax.view.ParallaxSurfaceView

class ParallaxWallpaperService : WallpaperService() {

    override fun onCreateEngine(): Engine = ParallaxEngine()

    inner class ParallaxEngine : Engine(), ParallaxHolder.ParallaxListener {
        private var surfaceView: ParallaxView? = null

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)

            // With nothing saved, no view is created and the engine does not register, so later
            // visibility changes and saveParallax calls do nothing for this engine.
            val parallax = ParallaxHolder.loadParallax() ?: return
            surfaceView = ParallaxView(this@ParallaxWallpaperService)
            surfaceView?.setParallax(parallax)

            if (!isPreview) {
                ParallaxHolder.setListener(this)
            }
        }

        override fun onDestroy() {
            surfaceView?.reset()

            // The identity check keeps the registration of a newer engine created before this one
            // is destroyed.
            if (!isPreview && ParallaxHolder.getListener() === this) {
                ParallaxHolder.setListener(null)
            }
            super.onDestroy()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            if (visible) {
                surfaceView?.onResume()
            } else {
                surfaceView?.onPause()
            }
        }

        override fun onParallaxChanged(parallax: Parallax) {
            surfaceView?.setParallax(parallax)
        }

        inner class ParallaxView(context: Context, attrs: AttributeSet? = null) :
            ParallaxSurfaceView(context, attrs) {

            /**
             * Makes the view render to the wallpaper surface instead of a surface of its own.
             */
            override fun getHolder(): SurfaceHolder = this@ParallaxEngine.surfaceHolder

            override fun reset() {
                super.reset()
                // The view is never added to a window in this code, so the detach teardown is run
                // here by hand after reset.
                super.onDetachedFromWindow()
            }
        }
    }
}
