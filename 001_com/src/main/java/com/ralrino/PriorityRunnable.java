/*
 * Base for Runnables that a priority queue can order by their Priority, with a subclass supplying
 * run(). Each instance also gets an id string that the comparison does not use.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.UUID;

public abstract class PriorityRunnable implements Prioritized, Comparable, Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    private String id;
    private Priority priority;

    public PriorityRunnable(Priority priority) {
        StringBuilder sb;
        // A null priority falls back to NORMAL so that comparePriority can always call getValue.
        this.priority = priority != null ? priority : Priority.NORMAL;
        sb = new StringBuilder();
        // The id is a random UUID, a dash and the System.nanoTime reading taken at construction.
        this.id = sb.append(UUID.randomUUID().toString()).append("-").append(String.valueOf(System.nanoTime())).toString();
    }

    public PriorityRunnable() {
        StringBuilder sb;
        this.priority = Priority.NORMAL;
        sb = new StringBuilder();
        this.id = sb.append(UUID.randomUUID().toString()).append("-").append(String.valueOf(System.nanoTime())).toString();
    }

    @Override
    public Priority getPriority() {
        return this.priority;
    }

    // Higher priority values sort first.
    public int comparePriority(PriorityRunnable another) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{another}, this, changeQuickRedirect, false, 3562);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // For example, NORMAL (2) against HIGHT (3) gives 1, so the HIGHT runnable is taken first.
        return getPriority().getValue() < another.getPriority().getValue() ? 1 : getPriority().getValue() > another.getPriority().getValue() ? -1 : 0;
    }

    public String getId() {
        return this.id;
    }

    @Override
    public int compareTo(Object another) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{another}, this, changeQuickRedirect, false, 3563);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // The cast means the other element must also be a PriorityRunnable, or this throws
        // ClassCastException.
        return comparePriority((PriorityRunnable) another);
    }
}
