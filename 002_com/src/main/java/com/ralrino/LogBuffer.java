/*
 * Holds up to about forty type/value log entries until the app context exists, then hands them
 * once to the exception reporter on the primary task thread. addEntry and flush share the pending
 * list, guarded by locking on it, and the ready flag, which stops both once flush has seen a
 * non-null context.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.LinkedList;

public class LogBuffer {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int MAX_PENDING = 40;
    private final LinkedList<KeyValue> pending = new LinkedList<>();
    /**
     * Volatile so that a flush on one thread stops later adds on other threads without taking the
     * lock.
     */
    private volatile boolean ready = false;

    void addEntry(String type, String value) {
        // Once ready is set, new entries are discarded rather than queued.
        if (!PatchProxy.proxy(new Object[]{type, value}, this, changeQuickRedirect, false, "a7a8b9201b7386c6730414c76db9508f").isSupported && !this.ready) {
            synchronized (this.pending) {
                // The size check runs before adding, so the list tops out at 41: at 41 entries one
                // is dropped and one added, and at 40 one is simply added.
                if (this.pending.size() > MAX_PENDING) {
                    this.pending.poll();
                }
                this.pending.add(new KeyValue(type, value));
            }
        }
    }

    void flush() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a952872d5abed01b4695a71901831e32").isSupported && !this.ready) {
            // Ready is set only when a context exists; otherwise the task still runs, finds no
            // context, leaves the list intact, and a later flush can retry.
            if (AppContext.getInstance() != null) {
                this.ready = true;
            }
            TaskScheduler.getInstance().executePrimary(new Task() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0469c79762b191fe2b32016c5062dbb5").isSupported) {
                        return;
                    }
                    try {
                        if (AppContext.getInstance() != null) {
                            // Copies and clears under the lock so the report calls run outside it.
                            LinkedList<KeyValue> items = new LinkedList<>();
                            synchronized (LogBuffer.this.pending) {
                                items.addAll(LogBuffer.this.pending);
                                LogBuffer.this.pending.clear();
                            }
                            while (!items.isEmpty()) {
                                KeyValue entry = items.poll();
                                if (entry != null) {
                                    ExceptionReporter.getInstance().report(entry.type, entry.value, null, false);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
