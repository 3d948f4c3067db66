/*
 * Sets a view to VISIBLE, INVISIBLE or GONE through static calls for Java, plus Kotlin extensions
 * that do the same; setVisible(false) chooses GONE, not INVISIBLE.
 */
package com.bralerix.widget

import android.view.View

/** Visibility helpers for Java and Kotlin callers. */
object ViewVisibility {
    @JvmStatic
    fun visible(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun invisible(view: View) {
        view.visibility = View.INVISIBLE
    }

    @JvmStatic
    fun gone(view: View) {
        view.visibility = View.GONE
    }
}

fun View.visible() = ViewVisibility.visible(this)

fun View.gone() = ViewVisibility.gone(this)

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
