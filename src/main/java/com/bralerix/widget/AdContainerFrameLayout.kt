/*
 * A CardView that sets its own height to match the native ad it holds. onMeasure takes the
 * measured height of the first view inside a NativeAdView first child. When that view is missing
 * or measures zero, it falls back to the width divided by 1.84, rounded up, plus 60dp. It writes
 * that height into its own layout params and reports it as an exact measured height. onSizeChanged
 * then sizes the NativeAdView child the same way, using the fallback only while the child still
 * wraps its content.
 */
package com.bralerix.widget

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.google.android.gms.ads.nativead.NativeAdView
import config.store.DimenUtils.dpToPx
import kotlin.math.ceil

class AdContainerFrameLayout(context: Context, attrs: AttributeSet) : CardView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Use the ad content's measured height, else 60dp plus the width at a 1.84 aspect ratio
        val mHg = if (childCount > 0) {
            val child = getChildAt(0)
            if (child is NativeAdView) {
                if (child.childCount > 0) {
                    // takeIf turns a zero height into null, so content that has not been measured
                    // yet falls through to the fallback. For example, a width of 1080 gives 587
                    // plus 60dp.
                    child.getChildAt(0)?.measuredHeight?.takeIf { it != 0 }
                        ?: (ceil(width / 1.84f).toInt() + dpToPx(context, 60f,))
                } else {
                    ceil(width / 1.84f).toInt() + dpToPx(context, 60f)
                }
            } else {
                ceil(width / 1.84f).toInt() + dpToPx(context, 60f)
            }
        } else {
            ceil(width / 1.84f).toInt() + dpToPx(context, 60f)
        }
        // Layout params are rewritten only when the spec size differs from mHg, so a matching spec
        // leaves the measurement from super.onMeasure in place.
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
        // The inner content height wins, and the method returns so the fallback below is not
        // applied as well.
        if (childHeight > 0 && param.height != childHeight) {
            param.height = childHeight
            child.layoutParams = param
            return
        }

        // Only a WRAP_CONTENT child gets the fallback. Once it is set, the height is a fixed
        // number, so later size changes skip this step.
        if (param.height != LayoutParams.WRAP_CONTENT) {
            return
        }
        param.height = ceil(w / 1.84f).toInt() + dpToPx(context, 60f,)
        child.layoutParams = param
        return
    }
}
