/*
 * Builds the executors for API work, default work and delayed work. The two pool factories size
 * threads from the CPU count and feed them from static priority queues, so tasks leave in the
 * order their compareTo gives. Thread names and OS priorities come from NamedThreadFactory.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int API_KEEP_ALIVE = 1;
    private static final int API_POOL_SIZE;
    private static final PriorityBlockingQueue<Runnable> apiQueue;
    private static final int CPU_COUNT;
    private static final int DEFAULT_KEEP_ALIVE = 1;
    private static final int DEFAULT_POOL_SIZE;
    private static final PriorityBlockingQueue<Runnable> defaultQueue;

    static {
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
        // Half the CPU count plus one, floored at 4: with 8 CPUs, 8/2 + 1 = 5 threads; with 4
        // CPUs, 4/2 + 1 = 3 is raised to 4.
        API_POOL_SIZE = (CPU_COUNT / 2) + 1 < 4 ? 4 : (CPU_COUNT / 2) + 1;
        DEFAULT_POOL_SIZE = (CPU_COUNT / 2) + 1 < 4 ? 4 : (CPU_COUNT / 2) + 1;
        // The queues are static, so every executor made by repeated calls to one factory method
        // takes work from that same queue.
        apiQueue = new PriorityBlockingQueue();
        defaultQueue = new PriorityBlockingQueue();
    }

    public static ThreadPoolExecutor createApiPool() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3565);
        if (result.isSupported) {
            return (ThreadPoolExecutor) result.result;
        }
        // Core and maximum sizes are equal, and the queue has no bound, so the pool keeps a fixed
        // thread count. Runnables passed to execute must be Comparable, such as PriorityRunnable
        // or PriorityFutureTask, because PriorityBlockingQueue orders its elements through
        // compareTo.
        return new ThreadPoolExecutor(API_POOL_SIZE, API_POOL_SIZE, 1, TimeUnit.SECONDS, apiQueue, new NamedThreadFactory(Prioritized.Priority.NORMAL, "tt-api-thread-"));
    }

    public static ThreadPoolExecutor createDefaultPool() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3566);
        if (result.isSupported) {
            return (ThreadPoolExecutor) result.result;
        }
        // Same shape as the API pool but over its own queue and thread-name prefix, so default
        // work never waits behind API work.
        return new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE, 1, TimeUnit.SECONDS, defaultQueue, new NamedThreadFactory(Prioritized.Priority.NORMAL, "tt-default-thread-"));
    }

    public static ScheduledExecutorService createDelayScheduler() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3567);
        if (result.isSupported) {
            return (ScheduledExecutorService) result.result;
        }
        // One thread serves all delayed work; the LOW priority makes NamedThreadFactory give it
        // thread priority 1.
        return Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(Prioritized.Priority.LOW, "tt-delay-thread-"));
    }
}
