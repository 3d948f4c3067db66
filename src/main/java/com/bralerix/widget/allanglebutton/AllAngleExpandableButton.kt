package com.bralerix.widget.allanglebutton

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import button.ButtonEventListener

/**
 * A floating button (the first button's icon) that opens the other buttons above it. A tap on any
 * button goes to the listener with its index; the first one also opens or closes the others.
 */
class AllAngleExpandableButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var listener: ButtonEventListener? = null
    var isExpanded = false
        private set
    private val buttons = ArrayList<View>()

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun setButtonData(data: List<AllAngleButtonData>) {
        removeAllViews()
        buttons.clear()
        val density = resources.displayMetrics.density
        data.forEachIndexed { index, item ->
            val button = ImageView(context)
            val padding = (item.iconPadding * density).toInt()
            button.setPadding(padding, padding, padding, padding)
            button.setImageDrawable(item.icon)
            button.setOnClickListener { onButtonClick(index) }
            if (index != 0) button.visibility = GONE
            buttons.add(button)
        }
        // The main button sits at the bottom, under the ones it opens.
        for (i in buttons.indices.reversed()) addView(buttons[i])
    }

    fun setButtonEventListener(listener: ButtonEventListener) {
        this.listener = listener
    }

    private fun onButtonClick(index: Int) {
        listener?.onButtonClick(index)
        if (index == 0) setExpanded(!isExpanded) else collapse()
    }

    fun collapse() = setExpanded(false)

    private fun setExpanded(expand: Boolean) {
        if (expand == isExpanded) return
        isExpanded = expand
        for (i in 1 until buttons.size) buttons[i].visibility = if (expand) VISIBLE else GONE
        if (expand) listener?.onExpand() else listener?.onCollapse()
    }
}
