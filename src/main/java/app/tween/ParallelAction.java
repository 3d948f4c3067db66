/*
 * Steps all child actions on each frame and finishes once every child reports done. It keeps a
 * sticky complete flag and shares the list and actor handling with SequenceAction.
 */
package app.tween;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class ParallelAction extends Action {
    // 子Action的列表
    Array<Action> actions = new Array<>(4);
    // 当前对象的运行状态
    private boolean complete;

    public ParallelAction() {
    }

    @Override
    public boolean act(float delta) {
        if (complete) {
            return true;
        } else {
            // The flag starts as true, and any child that is still running clears it. Once every
            // child has finished, later calls return true at once.
            complete = true;
            Pool pool = this.getPool();
            setPool(null);
            boolean result;
            try {
                int i = 0;

                // The loop stops if a child's act removed this action from its actor, which sets
                // actor to null.
                for (int n = actions.size; i < n && actor != null; ++i) {
                    Action currentAction = actions.get(i);
                    // A child without an actor is skipped and counts as finished.
                    if (currentAction.getActor() != null && !currentAction.act(delta)) {
                        complete = false;
                    }
                    if (actor == null) {
                        // Detached mid-loop; the action reports done so it is not stepped again.
                        return true;
                    }
                }

                result = complete;
            } finally {
                setPool(pool);
            }
            return result;
        }
    }

    @Override
    public void restart() {
        // Clearing the flag lets act step the children again after they are restarted.
        complete = false;
        int i = 0;

        for (int n = actions.size; i < n; ++i) {
            actions.get(i).restart();
        }
    }

    @Override
    public void setActor(Actor clock) {
        int i = 0;

        for (int n = actions.size; i < n; ++i) {
            actions.get(i).setActor(clock);
        }

        super.setActor(clock);
    }

    public void addAction(Action action) {
        actions.add(action);
        // A child added after this action is attached gets the actor right away; otherwise
        // setActor hands it over later.
        Actor actor = this.actor;
        if (actor != null) {
            action.setActor(actor);
        }

    }

    @Override
    public void reset() {
        super.reset();
        // Only the list is emptied here.
        actions.clear();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(64);
        builder.append(super.toString());
        builder.append('(');
        int i = 0;

        for (int n = actions.size; i < n; ++i) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(actions.get(i));
        }

        return builder.append(')').toString();
    }
}
