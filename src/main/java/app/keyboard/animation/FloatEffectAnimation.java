/*
 * Interpolates a float between two values across a time window and writes it, multiplied by the
 * state's scale, into EffectState.floatValue. Times outside the window clamp to the nearer end
 * value.
 */
package app.keyboard.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.bralerix.effect.EffectState;

public class FloatEffectAnimation implements EffectAnimation {
    private float startValue;
    private float endValue;
    private long startTime;
    private long endTime;
    private Interpolator interpolator;
    /**
     * Stored as float so the fraction in applyToEffect is computed in floating point.
     */
    private float duration;
    private float valueRange;

    public FloatEffectAnimation(float startValue, float endValue, long startTime, long endTime) {
        this(startValue, endValue, startTime, endTime, new LinearInterpolator());
    }

    public FloatEffectAnimation(float startValue, float endValue, long startTime, long endTime,
                                Interpolator interpolator) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = endTime - startTime;
        this.valueRange = endValue - startValue;
        this.interpolator = interpolator;
    }

    @Override
    public void applyToEffect(EffectState state, long animTime) {
        if (animTime < startTime) {
            state.floatValue = startValue * state.scale;
        } else if (animTime > endTime) {
            state.floatValue = endValue * state.scale;
        } else {
            // Example: startTime 100, endTime 300 and animTime 150 give fraction 50 / 200 = 0.25
            // before interpolation.
            float fraction = (animTime - startTime) * 1f / duration;
            fraction = interpolator.getInterpolation(fraction);
            // With startValue 0, endValue 10, an interpolated fraction of 0.5 and scale 2,
            // floatValue becomes 5 * 2 = 10.
            state.floatValue = (startValue + fraction * valueRange)
                    * state.scale; //动画效果乘以距离倍率
        }
    }
}
