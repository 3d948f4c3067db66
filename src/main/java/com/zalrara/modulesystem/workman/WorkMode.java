/*
 * Chooses the thread a WorkMan step or callback runs on. It posts the runnable to the main-thread
 * Handler, a cached thread pool or a fixed pool.
 */
package com.zalrara.modulesystem.workman;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Where a step of a WorkMan chain runs: the main thread, the IO pool or the computation pool.
 */
public abstract class WorkMode {

    private static final Executor ioExecutor = Executors.newCachedThreadPool();
    /**
     * Sized to the processor count but never below 2 threads, so a single-core device still gets
     * 2.
     */
    private static final Executor computationExecutor =
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Package-private, so only code in this package can run work through a WorkMode.
     */
    abstract void execute(Runnable runnable);

    /**
     * Each factory call returns a new object, but every one shares the same static executors and
     * handler.
     */
    public static WorkMode UI() {
        return new WorkMode() {
            @Override
            void execute(Runnable runnable) {
                mainHandler.post(runnable);
            }
        };
    }

    public static WorkMode IO() {
        return new WorkMode() {
            @Override
            void execute(Runnable runnable) {
                ioExecutor.execute(runnable);
            }
        };
    }

    public static WorkMode Camputation() {
        return new WorkMode() {
            @Override
            void execute(Runnable runnable) {
                computationExecutor.execute(runnable);
            }
        };
    }
}
