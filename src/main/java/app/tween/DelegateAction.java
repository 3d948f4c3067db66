/*
 * Base for actions that wrap one target action. act detaches the pool while actUpdate runs and
 * restores it in finally. This matters because libGDX frees an action to its pool when its actor
 * is cleared, and the action must not be freed while it is still executing.
 */
package app.tween;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

public abstract class DelegateAction extends Action {
    /**
     * 代理的Action对象
     */
    protected Action target;

    /**
     * 真正代理的Action的执行逻辑，子类负责填充自己的逻辑
     */
    protected abstract boolean actUpdate(float delta);

    /**
     * 每次动画执行的时候，都将当前对象从数据池中摘下，断开和数据池的链接
     * 执行之后再将自己放回
     */
    @Override
    public final boolean act(float delta) {
        Pool pool = getPool();
        setPool(null);
        try {
            return actUpdate(delta);
        } finally {
            setPool(pool);
        }
    }

    @Override
    public void setActor(Actor clock) {
        // Forwarding the actor first makes the wrapped action work on the same actor as this one.
        if (target != null) {
            target.setActor(clock);
        }
        super.setActor(clock);
    }

    @Override
    public void setTarget(Actor clock) {
        if (target != null) {
            target.setTarget(clock);
        }
        super.setTarget(clock);
    }

    @Override
    public void reset() {
        super.reset();
        // Dropping target means a pooled instance no longer holds on to the previous wrapped
        // action.
        target = null;
    }

    @Override
    public void restart() {
        // Only the target's progress is restarted; subclasses clear their own counters.
        if (target != null) {
            target.restart();
        }
    }

    @Override
    public String toString() {
        return super.toString() + (target == null ? "" : "(" + target + ")");
    }
}
