package com.zalrara.modulesystem.workman;

import java.util.ArrayList;
import java.util.List;

/**
 * Chains of work: obtain(input) starts a chain, each next() step turns the previous result into
 * a new one on its WorkMode, and submit() hands the last result to a callback on its WorkMode.
 */
public class WorkMan {

    private static final WorkMan instance = new WorkMan();

    public static WorkMan getInstance() {
        return instance;
    }

    public <T> Work<T> obtain(T input) {
        return new Work<>(input, new ArrayList<>());
    }

    public interface WorkNextCallback<R, T> {
        R work(T input);
    }

    public interface WorkSubmitCallback<T> {
        void done(T result);
    }

    public static final class Work<T> {
        private final Object input;
        private final List<Object[]> steps;

        private Work(Object input, List<Object[]> steps) {
            this.input = input;
            this.steps = steps;
        }

        public <R> Work<R> next(WorkMode mode, WorkNextCallback<R, ? super T> callback) {
            steps.add(new Object[]{mode, callback});
            return new Work<>(input, steps);
        }

        /**
         * Runs the steps in order; callback may be null.
         */
        public void submit() {
            run(0, input, null, null);
        }

        public void submit(WorkMode mode, WorkSubmitCallback<? super T> callback) {
            run(0, input, mode, callback);
        }

        @SuppressWarnings("unchecked")
        private void run(int index, Object value, WorkMode mode, WorkSubmitCallback<? super T> callback) {
            if (index == steps.size()) {
                if (callback != null) {
                    mode.execute(() -> callback.done((T) value));
                }
                return;
            }
            WorkMode stepMode = (WorkMode) steps.get(index)[0];
            WorkNextCallback<Object, Object> step = (WorkNextCallback<Object, Object>) steps.get(index)[1];
            stepMode.execute(() -> run(index + 1, step.work(value), mode, callback));
        }
    }
}
