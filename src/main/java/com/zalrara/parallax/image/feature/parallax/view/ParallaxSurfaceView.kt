/*
 * Shows a Parallax scene through ParallaxRenderer and moves it as the device rotates. setParallax
 * starts an image load; the loader's callbacks pass the bitmaps to the renderer and then fire
 * onLoadEnd, or fire onLoadError. The rotation tracker runs only between onResume and onPause, and
 * reset also stops it. reset clears the stored scene, so the next setParallax always loads again.
 */
package com.zalrara.parallax.image.feature.parallax.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import com.bralerix.gl.GL2SurfaceView
import com.zalrara.parallax.image.feature.parallax.model.BitmapElement
import com.zalrara.parallax.image.feature.parallax.model.Parallax
import app.image.loader.GlideImageLoader
import app.image.loader.ImageLoader
import render.ParallaxRenderer
import app.parallax.sensor.RotationSensorTracker
import kotlin.math.abs

/**
 * OpenGL View class that hold a ParallaxRenderer.
 */
open class ParallaxSurfaceView(context: Context, attrs: AttributeSet?) : GL2SurfaceView(context, attrs) {

    private val renderer: ParallaxRenderer
    private val controller: RotationSensorTracker
    private val elementsListener: (List<BitmapElement>) -> Unit
    private val elementsLoader: ImageLoader
    private val interpolator: DecelerateInterpolator
    private var parallax: Parallax? = null

    var onLoadStart: (() -> Unit)? = null
    var onLoadEnd: (() -> Unit)? = null
    var onLoadError: (() -> Unit)? = null

    init {
        renderer = ParallaxRenderer()
        controller = RotationSensorTracker(context)

        elementsListener =
                {
                    renderer.setElements(it)
                    onLoadEnd?.invoke()
                }
        elementsLoader = GlideImageLoader(context, elementsListener, { onLoadError?.invoke() })
        interpolator = DecelerateInterpolator()

        setRenderer(renderer)
        // Each rotation value is divided by MAX or HALF_MAX before the curve is applied. Portrait
        // uses rZ for the horizontal offset and rY for the vertical one; landscape swaps them so
        // the effect follows the screen axes.
        controller.onRotation = { rX, rY, rZ ->
            // Take care of the current orientation to fix the parallax axis
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                renderer.setOffset(interpolate(rZ / MAX), interpolate(rY / HALF_MAX))
            } else {
                renderer.setOffset(interpolate(rY / MAX), interpolate(rZ / HALF_MAX))
            }
        }
    }

    /**
     * The decelerating curve is applied to the magnitude and the sign is put back afterwards. For
     * example, -0.5 gives -(1 - 0.5²) = -0.75 with the default factor.
     */
    private fun interpolate(length: Float): Float{
        val sign = when {
            length < 0 -> -1
            else -> 1
        }
        return sign * interpolator.getInterpolation(abs(length))
    }

    /**
     * Clearing parallax makes the equality check in setParallax let the next scene load even if it
     * equals the old one.
     */
    open fun reset() {
        parallax = null
        controller.stop()
        controller.reset()
        elementsLoader.cancelPending()
        renderer.clear()
    }

    override fun onResume() {
        controller.start()
        super.onResume()
    }

    /**
     * An equal scene returns early and fires no callbacks. Otherwise the tracker is reset so the
     * new scene starts without the old offset, and the scene is stored after the load has been
     * started.
     */
    fun setParallax(parallax: Parallax) {
        if (this.parallax == parallax) {
            return
        } else {
            onLoadStart?.invoke()
            controller.reset()
            renderer.setBackgroundColor(parallax.bgColor)
            elementsLoader.load(parallax.elements)
            this.parallax = parallax
        }
    }

    override fun onPause() {
        controller.stop()
        super.onPause()
    }

    private companion object {
        private const val MAX = 3.141596f
        private const val HALF_MAX = MAX / 2
    }
}
