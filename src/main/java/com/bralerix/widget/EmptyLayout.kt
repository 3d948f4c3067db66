/*
 * Lays one overlay over the layout's other children, either loading with progress shown or empty
 * with empty_layout_empty shown. The overlay is inflated on the first show call and kept for later
 * calls. showContent hides it and does nothing before it exists. The listener hears onShow on
 * every show call, but onHide only when the overlay was actually visible.
 */
package com.bralerix.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.halokeyboard.led.theme.rgb.R

/**
 * Holds a list and lays a loading / empty view (wallpaper_no_network) over it. The listener gets
 * the empty view once, when setup() creates it, to hook up its retry button.
 */
class EmptyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface EmptyLayoutListener {
        fun onEmptyViewCreated(view: View)

        fun onShow() {}

        fun onHide() {}
    }

    private var listener: EmptyLayoutListener? = null
    private var emptyView: View? = null

    /**
     * Set this before the first show call; the view is created only once, so a later listener
     * never receives onEmptyViewCreated.
     */
    fun setEmptyLifeCycle(listener: EmptyLayoutListener) {
        this.listener = listener
    }

    /** Creates the empty view and shows it loading. */
    fun setup() {
        showLoading()
    }

    fun showLoading() {
        show(loading = true)
    }

    fun showEmpty() {
        show(loading = false)
    }

    fun showContent() {
        val view = emptyView ?: return
        if (view.visibility != View.GONE) {
            view.visibility = View.GONE
            listener?.onHide()
        }
    }

    private fun show(loading: Boolean) {
        val view = emptyView ?: createEmptyView()
        // Each mode shows one id and hides the other; the ?. calls pass over a layout that lacks
        // either id.
        view.findViewById<View>(R.id.progress)?.visibility = if (loading) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.empty_layout_empty)?.visibility = if (loading) View.GONE else View.VISIBLE
        // Raises the overlay above children added after it, such as the list.
        view.bringToFront()
        if (view.visibility != View.VISIBLE) {
            view.visibility = View.VISIBLE
        }
        // Fires even when the overlay is already visible, so switching from loading to empty
        // reports onShow twice.
        listener?.onShow()
    }

    private fun createEmptyView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.wallpaper_no_network, this, false)
        // With attachToRoot false, inflate only borrows this as parent for layout params; addView
        // then attaches the overlay filling the layout.
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        emptyView = view
        listener?.onEmptyViewCreated(view)
        return view
    }
}
