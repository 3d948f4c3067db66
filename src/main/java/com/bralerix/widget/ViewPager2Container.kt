/*
 * Sits between a ViewPager2 child and an ancestor scrolling container and decides, gesture by
 * gesture, which of them may take the touch stream. On ACTION_DOWN it records the start point and
 * lets the parent intercept. On ACTION_MOVE it compares horizontal and vertical travel against the
 * pager's orientation and calls requestDisallowInterceptTouchEvent on the parent. Up or cancel
 * hands control back to the parent, and the container itself only ever returns the superclass
 * result.
 */
package com.bralerix.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import kotlin.math.abs

class ViewPager2Container @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    private var viewPager: androidx.viewpager2.widget.ViewPager2? = null
    private var touchStartX = 0
    private var touchStartY = 0
    private var interceptEnabled = true

    /**
     * Takes the first direct child that is a ViewPager2 and fails inflation if none is found, so
     * the touch logic can rely on it.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            if (child is androidx.viewpager2.widget.ViewPager2) {
                viewPager = child
                break
            }
        }
        if (viewPager == null) {
            throw IllegalStateException("The root child of ViewPager2Container must contains a ViewPager2")
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val currentViewPager = viewPager
        val isTouchable = currentViewPager?.isUserInputEnabled == true
        // The container does not steer anything when the pager ignores user input or its adapter
        // holds at most one page.
        if (!isTouchable || (currentViewPager?.adapter != null && (currentViewPager?.adapter?.itemCount ?: 0) <= 1)) {
            return super.onInterceptTouchEvent(ev)
        }

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = ev.x.toInt()
                touchStartY = ev.y.toInt()
                // While interceptEnabled is true this passes false, so the parent may still
                // intercept until a move decides otherwise.
                parent.requestDisallowInterceptTouchEvent(!interceptEnabled)
            }

            MotionEvent.ACTION_MOVE -> {
                val currentX = ev.x.toInt()
                val currentY = ev.y.toInt()
                val dx = abs(currentX - touchStartX)
                val dy = abs(currentY - touchStartY)

                // 1 selects the vertical path and 0 the horizontal path; any other value leaves
                // the parent flag untouched.
                if (viewPager?.orientation == 1) {
                    handleVerticalSwipe(currentY, dx, dy)
                } else if (viewPager?.orientation == 0) {
                    handleHorizontalSwipe(currentX, dx, dy)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Inside the pager's own axis it keeps the gesture unless the swipe pushes past an end page.
     * For example, at page 0 a move 30 px right with 5 px vertical lets the parent intercept. The
     * same move on a middle page blocks the parent. When dx equals dy nothing changes.
     */
    private fun handleHorizontalSwipe(x: Int, dx: Int, dy: Int) {
        if (viewPager?.adapter == null) return

        if (dx > dy) {
            val currentItem = viewPager?.currentItem
            val itemCount = viewPager?.adapter?.itemCount ?: 0

            if (currentItem == 0 && (x - touchStartX) > 0) {
                parent.requestDisallowInterceptTouchEvent(false)
            } else if (currentItem == itemCount - 1 && (x - touchStartX) < 0) {
                parent.requestDisallowInterceptTouchEvent(false)
            } else {
                parent.requestDisallowInterceptTouchEvent(true)
            }

        } else if (dy > dx) {
            parent.requestDisallowInterceptTouchEvent(false)
        }
    }

    /**
     * Mirrors the horizontal rule on the Y axis: a downward drag on the first page or an upward
     * drag on the last page releases the gesture to the parent.
     */
    private fun handleVerticalSwipe(y: Int, dx: Int, dy: Int) {
        if (viewPager?.adapter == null) return

        val currentItem = viewPager?.currentItem
        val itemCount = viewPager?.adapter?.itemCount ?: 0

        if (dy > dx) {
            if (currentItem == 0 && (y - touchStartY) > 0) {
                parent.requestDisallowInterceptTouchEvent(false)
            } else if (currentItem == itemCount - 1 && (y - touchStartY) < 0) {
                parent.requestDisallowInterceptTouchEvent(false)
            } else {
                parent.requestDisallowInterceptTouchEvent(true)
            }
        } else if (dx > dy) {
            parent.requestDisallowInterceptTouchEvent(false)
        }
    }
}
