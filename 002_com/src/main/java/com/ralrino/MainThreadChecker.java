/*
 * Reports whether the calling thread owns Android's main Looper. A registered ChangeQuickRedirect
 * can supply the answer instead.
 */
package com.ralrino;

import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MainThreadChecker {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static boolean isMainThread() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "0f405a9f95d16f807d5510149efa0e52");
        // When PatchProxy reports the call as supported, its boxed Boolean is returned and the
        // Looper check is skipped.
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }

        return (Looper.getMainLooper().getThread() == Thread.currentThread());
    }
}
