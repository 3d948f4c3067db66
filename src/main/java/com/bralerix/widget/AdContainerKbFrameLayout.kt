/*
 * Measures and sizes a NativeAdView holder in the same sequence as the non-keyboard container:
 * inner content height first, then a fallback that is written both into this view's layout params
 * and into the child's. The fallback is recomputed in both onMeasure and onSizeChanged from the
 * system display metrics and the keyboard height at that moment. The two results can therefore
 * differ if the keyboard height changes between passes.
 */
package com.bralerix.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.google.android.gms.ads.nativead.NativeAdView
import app.lottie.EventLogger
import config.store.DimenUtils.dpToPx
import kotlin.math.ceil

/**
 * Keyboard variant of AdContainerFrameLayout. Its fallback height also depends on screen density
 * and on EventLogger.getKeyboardHeight().
 */
class AdContainerKbFrameLayout(context: Context, attrs: AttributeSet) : CardView(context, attrs) {

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        var mHg = 0
        if (childCount > 0) {
            val child = getChildAt(0)
            if (child is NativeAdView) {
                if (child.childCount > 0) {
                    // Here a zero or missing measured height simply leaves mHg at 0, and that is
                    // what triggers the fallback below.
                    mHg = child.getChildAt(0)?.measuredHeight ?: 0
                }
            }
        }
        if (mHg == 0) {
            val density = Resources.getSystem().displayMetrics.density
            // The keyboard height is expressed as a percentage of the full screen height. For
            // example, if getKeyboardHeight returns 960 and heightPixels is 2400, the ratio is 40,
            // which selects the fixed 105dp.
            val screenRatio = EventLogger.getKeyboardHeight() * 100f / Resources.getSystem().displayMetrics.heightPixels
            // Below 40 percent of the screen height use the aspect-ratio height, else a fixed 105dp
            mHg = if (density <= 2.0f || density >= 4.0f || screenRatio >= 40f) {
                if (screenRatio < 40f) {
                    ceil(width / 1.84f).toInt() + dpToPx(
                        context,
                        60f,
                    )
                } else {
                    dpToPx(context, 105f,)
                }
            } else {
                ceil(width / 1.84f).toInt() + dpToPx(context, 60f,)
            }
        }

        // As in the measure pass of the other container, the params and measured height change
        // only when the spec size differs from the computed height.
        if (height != mHg) {
            val param = layoutParams
            param.height = mHg
            layoutParams = param
            setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mHg, MeasureSpec.EXACTLY))
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (childCount == 0) {
            return
        }
        val child = getChildAt(0)
        var childHeight = 0
        if (child is NativeAdView) {
            if (child.childCount > 0) {
                val width = child.getChildAt(0)
                childHeight = width?.measuredHeight ?: 0
            }
        }
        val param = child.layoutParams
        // Real content height takes priority and ends the method, so the keyboard rule below is
        // used only when nothing has been measured.
        if (childHeight > 0 && param.height != childHeight) {
            param.height = childHeight
            child.layoutParams = param
            return
        }
        if (param.height != LayoutParams.WRAP_CONTENT) {
            return
        }
        // The same rule as in onMeasure, but using the new width w rather than the width from the
        // measure spec.
        val density = Resources.getSystem().displayMetrics.density
        val screenRatio = EventLogger.getKeyboardHeight() * 100f / Resources.getSystem().displayMetrics.heightPixels
        param.height = if (density <= 2.0f || density >= 4.0f || screenRatio >= 40f) {
            if (screenRatio < 40f) {
                ceil(w / 1.84f).toInt() + dpToPx(
                    context,
                    60f,
                )
            } else {
                dpToPx(context, 105f,)
            }
        } else {
            ceil(w / 1.84f).toInt() + dpToPx(context, 60f,)
        }
        child.layoutParams = param
    }
}
