/*
 * Sets a view's background drawable and reads total device memory, picking at class load an
 * implementation for API 16 and up or a fallback below it. The static IMPL holds that choice, and
 * the two static methods forward to it after the PatchProxy check, unboxing a patched Long for
 * getTotalMemory.
 */
package com.ralrino;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * ViewMemoryCompat provides a version compatibility wrapper for
 * APIs related to views and memory.
 */
public class ViewMemoryCompat {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Assigned in the static initializer: BaseImpl below API 16, Api16Impl from 16 on.
     */
    static BaseImpl IMPL;

    public static class BaseImpl {
        public static ChangeQuickRedirect changeQuickRedirect;

        private BaseImpl() {
        }

        public void setBackground(View view, Drawable drawable) {
            if (PatchProxy.proxy(new Object[]{view, drawable}, this, changeQuickRedirect, false,
                    "b9b06054bf1d16704b840451e373ce94").isSupported) {
                return;
            }
            // Pre-16 path: setBackgroundDrawable is the only background setter used at this level.
            view.setBackgroundDrawable(drawable);
        }

        /**
         * No memory total is read below API 16, so callers get 0 and should treat it as unknown;
         * unlike setBackground, this method has no PatchProxy check.
         */
        public long getTotalMemory(ActivityManager.MemoryInfo memoryInfo) {
            return 0L;
        }
    }

    @TargetApi(16)
    public static class Api16Impl extends BaseImpl {
        public static ChangeQuickRedirect changeQuickRedirect;

        private Api16Impl() {
            super();
        }

        @Override
        public void setBackground(View view, Drawable drawable) {
            if (PatchProxy.proxy(new Object[]{view, drawable}, this, changeQuickRedirect, false,
                    "852f653e6fe305ea8851b20481b718f5").isSupported) {
                return;
            }
            // Throwable is caught so that if setBackground fails at run time the same drawable is
            // applied through setBackgroundDrawable instead.
            try {
                view.setBackground(drawable);
            } catch (Throwable e) {
                view.setBackgroundDrawable(drawable);
            }
        }

        @Override
        public long getTotalMemory(ActivityManager.MemoryInfo memoryInfo) {
            // totalMem is reported in bytes, not kilobytes or megabytes.
            return memoryInfo.totalMem;

        }
    }

    static {
        // API 16 is where View.setBackground and MemoryInfo.totalMem appear.
        if (Build.VERSION.SDK_INT >= 16) {
            IMPL = new Api16Impl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        if (PatchProxy.proxy(new Object[]{view, drawable}, null, changeQuickRedirect, true,
                "9432ab5110c56f671a109af4c73f9c4d").isSupported) {
            return;
        }
        IMPL.setBackground(view, drawable);
    }

    public static long getTotalMemory(ActivityManager.MemoryInfo memoryInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{memoryInfo}, null, changeQuickRedirect, true,
                "50b8ce6aea0d5298a512b7b85b614713");
        if (result.isSupported) {
            return (Long) result.result;
        }
        return IMPL.getTotalMemory(memoryInfo);
    }
}
