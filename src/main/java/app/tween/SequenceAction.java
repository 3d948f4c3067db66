/*
 * Runs its children one at a time. index points at the current child, and act only moves on once
 * that child returns true.
 */
package app.tween;

import com.badlogic.gdx.utils.Pool;

public class SequenceAction extends ParallelAction {
    private int index;

    public SequenceAction() {
    }

    @Override
    public boolean act(float delta) {
        if (index >= actions.size) {
            return true;
        } else {
            Pool pool = this.getPool();
            setPool(null);

            try {
                // The sequence reports unfinished for as long as the current child is still
                // running.
                if (!actions.get(index).act(delta)) {
                    return false;
                }
                if (actor == null) {
                    return true;
                }
                // With 3 children, finishing the third makes index 3, so this call returns true
                // and later calls return true at the size check.
                if (++index < actions.size) {
                    return false;
                }
            } finally {
                setPool(pool);
            }

            return true;
        }
    }

    @Override
    public void restart() {
        super.restart();
        // super.restart restarts every child and clears complete, and then the sequence starts
        // again from the first child.
        index = 0;
    }
}
