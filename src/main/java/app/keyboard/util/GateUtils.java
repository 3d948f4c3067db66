/*
 * Wraps a CountDownLatch in a gate whose wait is bounded by a timeout and ignores interruption,
 * and offers a plain holder for a single value.
 */
package app.keyboard.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Gate utils
 */
public class GateUtils {

    public static CountDownGate createGate(int gateNumber) {
        return new CountDownGate(gateNumber);
    }

    public static class CountDownGate {
        private CountDownLatch gate;

        /**
         * Counts of zero or below are rejected, so every gate starts with at least one pending
         * count.
         */
        private CountDownGate(int gateNumber) {
            if (gateNumber <= 0) {
                throw new IllegalArgumentException("count <= 0");
            }
            this.gate = new CountDownLatch(gateNumber);
        }

        /**
         * Timeout is in milliseconds; the call returns on reaching zero, on timeout or on
         * interruption without saying which, and the interrupted status is not restored.
         */
        public void await(long timeout) {
            try {
                if (gate.getCount() > 0) {
                    gate.await(timeout, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException ignore) {
            }
        }

        /**
         * Each call lowers the count by one; calls after it reaches zero change nothing.
         */
        public synchronized void countDown() {
            try {
                this.gate.countDown();
            } catch (Exception ignore) {
            }
        }
    }

    public static class ValueHolder<T> {
        T value = null;

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }
    }
}
