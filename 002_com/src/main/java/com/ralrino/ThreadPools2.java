/*
 * Holds process-wide shared executors: an unbounded cached pool, a single-thread scheduler, and a
 * factory for fixed-size pools.
 */
package com.ralrino;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 尽量从全局统一线程池取得线程等
 */
public class ThreadPools2 {
    /**
     * Creates threads on demand and reuses idle ones; DexOptScheduler runs its compile passes
     * here.
     */
    public static Executor cachedExecutor = Executors.newCachedThreadPool();

    public static ExecutorService newFixedPool(int nThreads) {
        return Executors.newFixedThreadPool(nThreads, new ThreadFactory() {
            // Each pool gets its own counter, so threads in every pool are named InstallPlugin-1,
            // InstallPlugin-2 and so on.
            private AtomicInteger counter = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "InstallPlugin-" + counter.getAndIncrement());
            }
        });
    }

    public static ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
}
