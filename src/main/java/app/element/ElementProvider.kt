package app.element

import android.graphics.drawable.Drawable
import com.bralerix.DrawableElement

/**
 * Loads a background and its elements and reports them through callback.
 */
abstract class ElementProvider {
    var callback: Callback? = null

    abstract fun cancel()

    interface Callback {
        fun onLoaded(background: Drawable, elements: List<DrawableElement>)

        fun onError(error: Throwable)
    }
}
