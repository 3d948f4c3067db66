package com.bralerix.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Holds a native ad. Once a click callback is set, a tap on the layout goes to the callback,
 * which passes it on to the ad's views.
 */
class AdViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var clickCallback: (() -> Unit)? = null

    fun setOnClickCallback(callback: () -> Unit) {
        clickCallback = callback
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return clickCallback != null || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val callback = clickCallback ?: return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) {
            callback()
        }
        return true
    }
}
