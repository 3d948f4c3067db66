package com.bralerix

import android.content.Context
import android.util.AttributeSet
import com.bralerix.gl.GLGravityView

/**
 * The gravity preview on the detail screen.
 */
class BoxRendererView(context: Context, attrs: AttributeSet? = null) : GLGravityView(context, attrs) {

    fun resume() {
        onResume()
    }

    fun pause() {
        onPause()
    }
}
