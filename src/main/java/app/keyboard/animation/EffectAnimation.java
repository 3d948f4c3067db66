/*
 * Contract for animations that write a value for a given time into an EffectState.
 */
package app.keyboard.animation;

import com.bralerix.effect.EffectState;

/**
 * value动画
 */
public interface EffectAnimation {
    void applyToEffect(EffectState state, long animTime);
}
