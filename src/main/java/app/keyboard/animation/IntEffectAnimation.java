/*
 * Integer counterpart of the float animation: it interpolates between two ints over a time window
 * into EffectState.intValue and clamps outside the window. It does not apply the state's scale.
 */
package app.keyboard.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.bralerix.effect.EffectState;

public class IntEffectAnimation implements EffectAnimation {
    private int startValue;
    private int endValue;
    private long startTime;
    private long endTime;
    private Interpolator interpolator;
    private float duration;
    private float valueRange;

    public IntEffectAnimation(int startValue, int endValue, long startTime, long endTime) {
        this(startValue, endValue, startTime, endTime, new LinearInterpolator());
    }

    public IntEffectAnimation(int startValue, int endValue, long startTime, long endTime,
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
            // Clamped values are written unscaled, unlike the float version.
            state.intValue = startValue;
        } else if (animTime > endTime) {
            state.intValue = endValue;
        } else {
            // An animTime equal to startTime or endTime falls in this branch, giving fractions 0
            // and 1.
            float fraction = (animTime - startTime) * 1f / duration;
            fraction = interpolator.getInterpolation(fraction);
            // The cast truncates toward zero: start 0, end 10 and fraction 0.25 give 2.5, which is
            // stored as 2.
            state.intValue = (int) (startValue + fraction * valueRange);
        }
    }
}
