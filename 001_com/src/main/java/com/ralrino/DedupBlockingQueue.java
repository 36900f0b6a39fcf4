/*
 * Blocking FIFO queue that drops an element added while an equal one is still waiting. add records
 * each accepted element in a concurrent set, and take removes it from that set when it leaves the
 * queue. An equal element can therefore be queued again once the earlier one has been taken.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class DedupBlockingQueue<T> extends LinkedBlockingQueue<T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Set<T> seen = Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());

    DedupBlockingQueue() {
    }

    @Override
    public boolean add(T e) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 10035);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Duplicates are judged by the element's equals and hashCode. A duplicate returns false
        // and is not queued.
        if (seen.contains(e)) {
            return false;
        }
        seen.add(e);
        return super.add(e);
    }

    @Override
    public T take() throws InterruptedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10036);
        if (result.isSupported) {
            return (T) result.result;
        }
        T take = super.take();
        seen.remove(take);
        return take;
    }
}
