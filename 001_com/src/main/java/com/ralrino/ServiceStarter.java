/*
 * Deprecated entry point that starts the ServiceLocator2 singleton, unless a supported patch
 * redirect takes over the call.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@Deprecated
public class ServiceStarter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void start() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3569).isSupported) {
            return;
        }
        ServiceLocator2.getInstance().start();
    }
}
