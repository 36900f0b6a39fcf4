/*
 * Starts an AsyncTask with the given params through a shared strategy object, after first asking
 * the patch proxy, which can claim the call and skip the task. IMPL always holds the thread-pool
 * variant, so tasks run through executeOnExecutor.
 */
package com.ss.android.downloadlib.utils;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AsyncTaskUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fixed once at class load, so every static call uses the thread-pool variant.
     */
    static final BaseImpl IMPL = new HoneyCombImpl();

    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
        if (PatchProxy.proxy(new Object[]{task, params}, null, changeQuickRedirect, true,
                "146ded200db0cb14eb2206c2ea5b2f90").isSupported) {
            return;
        }
        IMPL.executeAsyncTask(task, params);
    }

    public static class BaseImpl {
        public static ChangeQuickRedirect changeQuickRedirect;

        private BaseImpl() {
        }

        public <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
            if (PatchProxy.proxy(new Object[]{task, params}, this, changeQuickRedirect, false,
                    "2fdbf68bfdf8cc5c6f58de7282f424a3").isSupported) {
                return;
            }
            try {
                // Any Throwable, such as the IllegalStateException raised for an already started
                // task, is dropped, so the caller gets no sign the task never ran.
                task.execute(params);
            } catch (Throwable e) {
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class HoneyCombImpl extends BaseImpl {
        public static ChangeQuickRedirect changeQuickRedirect;

        private HoneyCombImpl() {
            super();
        }

        @Override
        public <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
            if (PatchProxy.proxy(new Object[]{task, params}, this, changeQuickRedirect, false,
                    "eb2ce0e4e82d66a58bdfae6e9ee7e5e1").isSupported) {
                return;
            }
            try {
                // THREAD_POOL_EXECUTOR lets several tasks run in parallel instead of queuing them
                // one at a time.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } catch (Throwable e) {
            }

        }
    }

}
