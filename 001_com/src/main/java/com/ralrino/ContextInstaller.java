/*
 * Deprecated entry point that passes the given context to DexInstaller.install, unless an active
 * patch redirect claims the call, in which case nothing is installed here.
 */
package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@Deprecated
public class ContextInstaller {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void install(Context appContext) {
        if (PatchProxy.proxy(new Object[]{appContext}, null, changeQuickRedirect, true, 3633).isSupported) {
            return;
        }
        DexInstaller.install(appContext);
    }
}
