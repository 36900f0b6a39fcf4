/*
 * Creates named, non-daemon threads for the pools built in ThreadPools. Each factory takes a
 * prefix built from a pool number that all instances share, and each thread then adds its own
 * counter to that prefix. The Priority given at construction decides the OS-level thread priority
 * set in newThread.
 */
package com.ralrino;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static, so the counter rises across every factory instance created in the process, not per
     * pool.
     */
    private static final AtomicInteger poolNumber;
    private final ThreadGroup group;
    private final String namePrefix;
    private final Prioritized.Priority priority;
    private final AtomicInteger threadNumber;

    static {
        poolNumber = new AtomicInteger(1);
    }

    /**
     * With the prefix "tt-api-thread-" and a pool number of 1, the prefix becomes
     * "tt-api-thread-1-thread-"; an empty or null prefix is replaced by "ttdefault-".
     */
    NamedThreadFactory(Prioritized.Priority priority, String poolNamePrefix) {
        this.threadNumber = new AtomicInteger(1);
        this.priority = priority;
        SecurityManager securityManager = System.getSecurityManager();
        this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        if (TextUtils.isEmpty(poolNamePrefix)) {
            this.namePrefix = "ttdefault-" + poolNumber.getAndIncrement() + "-thread-";
        } else {
            this.namePrefix = poolNamePrefix + poolNumber.getAndIncrement() + "-thread-";
        }
    }

    @Override
    public Thread newThread(Runnable runnable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 3564);
        if (result.isSupported) {
            return (Thread) result.result;
        }
        // A stack size of 0 leaves the stack size to the VM default.
        Thread t = new Thread(this.group, runnable, this.namePrefix + this.threadNumber.getAndIncrement(), 0);
        // A new thread inherits daemon status from the thread that creates it, so it is cleared
        // here; otherwise the pool's threads could end with the creator.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        // LOW pools get the minimum priority; others keep normal priority or drop to 3.
        if (this.priority == null || this.priority.getValue() != Prioritized.Priority.LOW.getValue()) {
            // The priority is inherited from the creating thread: a creator at 5 keeps 5, while a
            // creator at 10 or at 1 gives 3. A null Priority takes this branch as well.
            if (t.getPriority() != 5) {
                t.setPriority(3);
            } else {
                t.setPriority(5);
            }
        } else {
            t.setPriority(1);
        }
        return t;
    }
}
