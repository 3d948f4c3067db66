/*
 * An EditText that catches the back key before the input method handles it. When ActivityTracker
 * reports a current activity whose simple name is in a fixed list, it calls onBackListener at most
 * once per 100 ms. For StaticCustomWallpaperActivity it also consumes the key; otherwise it passes
 * the key on to default handling.
 */
package com.bralerix.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import app.keyboard.util.ActivityTracker

class KeyBoardApplyEditText(context: Context, set: AttributeSet?) : AppCompatEditText(context, set) {
    var onBackListener: OnBackListener? = null
    /**
     * Starts at construction time, so a back press within 100 ms of creating the view is not
     * reported.
     */
    var lastCallTime = System.currentTimeMillis()
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Both the down and up events of the back key reach this check, since the event action is
        // not tested.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentActivity = ActivityTracker.getCurrentActivity()
            val simpleName = currentActivity?.javaClass?.simpleName
            if (simpleName == null) {
                return super.onKeyPreIme(keyCode, event)
            }
            val array = mutableListOf(
                "KeyboardApplyActivity",
                "CustomizeThemeSaveActivity",
                "CustomizeManagementKeyboardActivity",
                "KeyboardNewTryActivity",
                "StaticCustomWallpaperActivity",
            )
            // Debounce repeated back presses within 100 ms
            if (array.contains(simpleName)) {
                if (System.currentTimeMillis() - lastCallTime > 100L) {
                    lastCallTime = System.currentTimeMillis()
                    onBackListener?.onBack()
                    if (simpleName.contains("StaticCustomWallpaperActivity")) {
                        // Consuming the key here stops default back handling. In the other listed
                        // activities the listener runs and the key still continues.
                        return true
                    }
                }
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    /**
     * Declared as a fun interface so callers can assign a lambda.
     */
    fun interface OnBackListener {
        fun onBack()
    }
}
