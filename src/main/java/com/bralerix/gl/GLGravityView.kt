/*
 * Links a tilt-driven GravityRenderer to a BoxElementsLoader, so a subclass only has to hand it
 * BoxElements. setBoxElements applies the background colour to the renderer at once and passes the
 * rest to the loader. The loader reports back through elementsUpdater, which gives the background
 * and elements to the renderer and then calls the onElementsLoaded hook, or it calls onLoadFailed.
 * Pause, resume and release are passed on to the renderer, and release also cancels the loader.
 */
package com.bralerix.gl

import android.content.Context
import android.graphics.Bitmap
import android.hardware.SensorManager
import android.util.AttributeSet
import com.bralerix.BoxElements
import com.bralerix.model.BitmapElement
import box.data.BoxElementsLoader
import renderer.GravityRenderer
import app.element.TiltSensorListener

open class GLGravityView(context: Context, attrs: AttributeSet? = null) :
    GL2SurfaceView(context, attrs) {

    private val sensorManager by lazy { context.getSystemService(Context.SENSOR_SERVICE) as SensorManager }
    private val renderer by lazy { GravityRenderer(TiltSensorListener(sensorManager)) }
    /**
     * Declared before init so it already exists when the renderer is created; it only reaches the
     * renderer lazily when the loader calls it.
     */
    private val elementsUpdater: (Bitmap, List<BitmapElement>) -> Unit = { bg, elements ->
        renderer.apply {
            setBackground(bg)
            setElements(elements)
        }
        onElementsLoaded()
    }
    private val boxElementsLoader by lazy { BoxElementsLoader(context, elementsUpdater) { onLoadFailed() } }

    /** On the main thread, once the loaded elements reached the renderer or the load failed. */
    protected open fun onElementsLoaded() {}

    protected open fun onLoadFailed() {}

    init {
        // The first use of renderer, so the sensor manager, tilt listener and renderer are all
        // created here during construction.
        setRenderer(renderer)
    }

    open fun release() {
        renderer.release()
        boxElementsLoader.cancel()
    }

    override fun onPause() {
        super.onPause()
        renderer.onPause()
    }

    override fun onResume() {
        super.onResume()
        renderer.onResume()
    }

    fun setBoxElements(boxElements: BoxElements) {
        renderer.setBgColor(boxElements.bgColor)
        boxElementsLoader.load(boxElements)
    }
}
