/*
 * Builds scene2d actions from libGDX pools. Each helper takes an instance from the pool for its
 * class, attaches that pool so the action can go back to it later, and then configures the
 * instance. The composite helpers add their children in argument order. sequence runs those
 * children one after another, while parallel steps them all on each frame.
 */
package app.tween;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class ActionFactory {
    public static <T extends Action> T create(Class<T> type) {
        // Pools.get makes a pool for the class on first use. obtain returns a freed instance or
        // builds a new one through the class's no-arg constructor.
        Pool pool = Pools.get(type);
        T action = (T)pool.obtain();
        // With the pool attached, libGDX can free the action back to this pool once it is detached
        // from its actor.
        action.setPool(pool);
        return action;
    }

    public static DelayAction delay(float duration) {
        DelayAction action = create(DelayAction.class);
        action.setDuration(duration);
        return action;
    }

    public static ParallelAction parallel(Action first, Action second) {
        ParallelAction action = create(ParallelAction.class);
        action.addAction(first);
        action.addAction(second);
        return action;
    }

    public static MoveToAction moveTo(
            float x, float y, float duration, Interpolation interpolation) {
        MoveToAction action = create(MoveToAction.class);
        action.setEnd(x, y);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    public static MoveToAction moveTo(float x, float y, float duration) {
        // Passes a null interpolation to the four-argument overload.
        return moveTo(x, y, duration, null);
    }

    public static SequenceAction sequence(
            Action a, Action b, Action c) {
        SequenceAction action = create(SequenceAction.class);
        action.addAction(a);
        action.addAction(b);
        action.addAction(c);
        return action;
    }

    public static SequenceAction sequence(
            Action a, Action b, Action c, Action d, Action e) {
        SequenceAction action = create(SequenceAction.class);
        action.addAction(a);
        action.addAction(b);
        action.addAction(c);
        action.addAction(d);
        action.addAction(e);
        return action;
    }

    public static VisibilityAction visibility(boolean visible) {
        VisibilityAction action = create(VisibilityAction.class);
        action.setVisible(visible);
        return action;
    }

    public static VisibilityAction shown() {
        return visibility(true);
    }

    public static VisibilityAction hidden() {
        return visibility(false);
    }
}
