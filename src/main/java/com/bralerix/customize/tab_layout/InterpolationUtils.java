/*
 * Provides one shared fast-out-slow-in easing curve and rounding linear interpolation between two
 * ints.
 */
package com.bralerix.customize.tab_layout;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

class InterpolationUtils {
    final static Interpolator interpolator = new FastOutSlowInInterpolator();

    static int lerp(int startValue, int endValue, float fraction) {
        // The offset is rounded before it is added: lerp(10, 30, 0.25f) = 10 + round(5.0) = 15.
        return startValue + Math.round(fraction * (endValue - startValue));
    }
}
