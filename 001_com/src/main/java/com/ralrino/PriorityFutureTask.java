/*
 * FutureTask that carries a Priority and a TaskType so that a PriorityBlockingQueue can order it.
 * Ordering uses only the priority value, and the type is just stored for callers.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PriorityFutureTask<V> extends FutureTask<V> implements Prioritized, Comparable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The constructors replace a null priority with NORMAL, so the comparison never dereferences a
     * null.
     */
    private Priority priority;
    private TaskType type;

    public PriorityFutureTask(Callable<V> callable, Priority priority, TaskType type) {
        super(callable);
        this.priority = priority != null ? priority : Priority.NORMAL;
        // The type is stored as given and may be null.
        this.type = type;
    }

    public PriorityFutureTask(Runnable runnable, V result, Priority priority, TaskType type) {
        super(runnable, result);
        this.priority = priority != null ? priority : Priority.NORMAL;
        this.type = type;
    }

    // Higher priority values sort first.
    public int comparePriority(PriorityFutureTask another) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{another}, this, changeQuickRedirect, false, 3556);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // With this task at HIGHT (3) and the other at LOW (1) the result is -1, so this one
        // leaves the queue first; equal values return 0 and leave their relative order
        // unspecified.
        return getPriority().getValue() < another.getPriority().getValue() ? 1 : getPriority().getValue() > another.getPriority().getValue() ? -1 : 0;
    }

    @Override
    public Priority getPriority() {
        return this.priority;
    }

    public TaskType getType() {
        return this.type;
    }

    @Override
    public int compareTo(Object another) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{another}, this, changeQuickRedirect, false, 3557);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // The cast requires every object in the same queue to be a PriorityFutureTask; any other
        // element makes this throw ClassCastException.
        return comparePriority((PriorityFutureTask) another);
    }
}
