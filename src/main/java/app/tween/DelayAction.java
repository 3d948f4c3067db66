/*
 * Holds its target back until the accumulated time reaches duration, then forwards only the
 * leftover time.
 */
package app.tween;

public class DelayAction extends DelegateAction {
    private float duration;
    private float elapsed;

    @Override
    public void restart() {
        super.restart();
        elapsed = 0;
    }

    @Override
    protected boolean actUpdate(float dt) {
        if (elapsed < duration) {
            elapsed += dt;
            if (elapsed < duration) {
                return false;
            }
            // With duration 1.0, elapsed 0.9 and dt 0.3, elapsed becomes 1.2 and the target
            // receives 0.2.
            dt = elapsed - duration;
        }
        // With no target, the action finishes as soon as the delay has passed.
        return target == null || target.act(dt);
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
