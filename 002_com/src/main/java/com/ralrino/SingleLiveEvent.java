/*
 * LiveData for one-shot events. setValue raises a shared pending flag before publishing, and each
 * wrapped observer forwards a value only if it can atomically clear that flag. A value is
 * therefore delivered at most once, even if LiveData redelivers it after the observer becomes
 * active again. With several observers, only the first one notified receives it, which is why
 * observe warns when an observer is already active.
 */
package com.ralrino;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

import com.bytedance.ugame.framework.module.network.log.timber.Timber;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A LiveData that delivers each value set through setValue() only once, to a single observer.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "SingleLiveEvent";

    /**
     * Set by setValue and cleared by the first wrapper that delivers; compareAndSet makes the
     * check and the clear one atomic step.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    @MainThread
    public void observe(LifecycleOwner owner, final Observer<T> observer) {
        if (PatchProxy.proxy(new Object[]{owner, observer}, this, changeQuickRedirect, false, "d12f351f4e537fb818b63fad3c1a40b0").isSupported) {
            return;
        }
        if (hasActiveObservers()) {
            Timber.tag(TAG).w("Multiple observers registered"
                    + " but only one will be notified of changes.");
        }

        // Forward a value only once per setValue() call
        super.observe(owner, new Observer<T>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onChanged(@Nullable T t) {
                if (PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false, "4e319c3f3ec9ae65cf7d2acdec6370ad").isSupported) {
                    return;
                }
                // A value redelivered after a lifecycle restart finds the flag already false and
                // is dropped.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    @MainThread
    public void setValue(@Nullable T t) {
        if (PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false, "73e1a00c29b7de070f19f7373055805c").isSupported) {
            return;
        }
        pending.set(true);
        super.setValue(t);
    }

    /**
     * Emits a null value.
     */
    @MainThread
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "015fa89dadcc32f093034cfb1e0e746a").isSupported) {
            return;
        }
        // Goes through setValue, so the null is delivered once, like any other value.
        setValue(null);
    }
}
