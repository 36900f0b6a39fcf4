/*
 * Exposes a single instance of this ServiceBase subclass, created when the holder class is first
 * initialized, for example on the first getInstance call.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;

public class SharedInstance extends ServiceBase {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static class InstanceHolder {
        private InstanceHolder() {
        }

        public static final SharedInstance INSTANCE = new SharedInstance();
    }

    public static SharedInstance getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SharedInstance() {
        // explicitly empty
    }
}
