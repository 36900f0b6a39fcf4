/*
 * Wraps a synchronized pool and keeps a running count of how many objects it currently holds. The
 * counter moves only when the parent pool actually hands out or accepts an object. As a result,
 * getCurrentSize reflects what is stored rather than how many calls were made. Patched results
 * from PatchProxy bypass the counting.
 */
package com.ralrino;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.atomic.AtomicInteger;

public class CountingPool<T> extends Pools.SynchronizedPool<T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private AtomicInteger pooledCount = new AtomicInteger();

    CountingPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    int getCurrentSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10026);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return pooledCount.get();
    }

    @Override
    public T acquire() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10027);
        if (result.isSupported) {
            return (T) result.result;
        }
        final T obj = super.acquire();
        // super.acquire returns null when the pool is empty, and the count is then left unchanged.
        if (obj != null) {
            pooledCount.getAndDecrement();
        }
        return obj;
    }

    @Override
    public boolean release(@NonNull T instance) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{instance}, this, changeQuickRedirect, false, 10028);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        final boolean release = super.release(instance);
        // A release that the parent refuses, for example because the pool is already full, is not
        // counted.
        if (release) {
            pooledCount.getAndIncrement();
        }
        return release;
    }
}
