/*
 * Wraps a ResultProvider and calls its get only until it returns a non-null value, which is then
 * kept and returned on every later call. A null result is not cached, so the delegate is asked
 * again next time.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Caches the first non-null value returned by the delegate.
 */
public class LazySupplier<T> implements ResultProvider<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    volatile T value;
    ResultProvider<T> delegate;

    LazySupplier(ResultProvider delegate) {
        this.delegate = delegate;
    }


    @Override
    public synchronized T get() {
        // get is synchronized, so two threads on one instance never run the delegate at the same
        // time.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ff2c0bb686959ffb2c7a17fd4bd6b8ba");
        if (patchProxyResult.isSupported) {
            return (T) patchProxyResult.result;
        } else if (value == null) {
            value = delegate.get();
        }
        return value;
    }
}
