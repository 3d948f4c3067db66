package com.bralerix.widget.allanglebutton

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** One button of an AllAngleExpandableButton: its icon and the icon's padding in dp. */
class AllAngleButtonData(val icon: Drawable?, val iconPadding: Float) {
    companion object {
        @JvmStatic
        fun create(context: Context?, iconResId: Int, iconPadding: Float): AllAngleButtonData {
            return AllAngleButtonData(context?.let { ContextCompat.getDrawable(it, iconResId) }, iconPadding)
        }
    }
}
