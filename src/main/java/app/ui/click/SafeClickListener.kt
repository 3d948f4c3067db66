/*
 * Calls onSafeClick only when more than 800 ms have passed since the last accepted click, storing
 * that time in the view's tag. A tag that is not a Long counts as zero.
 */
package app.ui.click

import android.view.View
import java.util.Calendar

/**
 * 防抖 点击监听 避免短时间连续多次点击
 */
abstract class SafeClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        v?.let { view ->
            val spaceClickTime = (view.tag as? Long) ?: 0L
            val now = Calendar.getInstance()
            if (now.timeInMillis - spaceClickTime > 800) { // 和上次点击间隔大于800 允许下次点击
                view.tag = now.timeInMillis
                onSafeClick(view)
            }
        }
    }

    abstract fun onSafeClick(v: View)
}
