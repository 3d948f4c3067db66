/*
 * Exposes GLGravityView's load callbacks as listeners that callers can set, and its GL lifecycle
 * as resume and pause. Each slot holds one listener, and setting it again replaces the old one. A
 * callback that fires before any listener is set is dropped.
 */
package com.bralerix

import android.content.Context
import android.util.AttributeSet
import com.bralerix.gl.GLGravityView

/**
 * The gravity preview on the detail screen.
 */
class BoxRendererView(context: Context, attrs: AttributeSet? = null) : GLGravityView(context, attrs) {
    private var onLoadEnd: (() -> Unit)? = null
    private var onLoadError: (() -> Unit)? = null

    fun setOnLoadEnd(listener: () -> Unit) {
        onLoadEnd = listener
    }

    fun setOnLoadError(listener: () -> Unit) {
        onLoadError = listener
    }

    override fun onElementsLoaded() {
        onLoadEnd?.invoke()
    }

    override fun onLoadFailed() {
        onLoadError?.invoke()
    }

    fun resume() {
        onResume()
    }

    fun pause() {
        onPause()
    }
}
