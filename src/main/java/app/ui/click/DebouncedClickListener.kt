/*
 * Forwards a click only if none was forwarded in the last 1000 ms. The first click always passes,
 * because no time is stored yet.
 */
package app.ui.click

import android.view.View

class DebouncedClickListener(
    private val onClicked: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime: Long? = null

    override fun onClick(view: View) {
        val last = lastClickTime
        if (last != null && System.currentTimeMillis() - last < 1000) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        onClicked(view)
    }
}
