package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Deprecated forwarder: returns AppContextProvider.getAppContext() unless a patch redirect
 * supplies the result.
 */
@Deprecated
public class AppContext {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Context getAppContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3568);
        if (result.isSupported) {
            return (Context) result.result;
        }
        return AppContextProvider.getAppContext();
    }
}
