/*
 * Bridges ForegroundMonitor's foreground callbacks onto BooleanNotifier, so the set
 * BooleanCallback receives each foreground change unchanged.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ForwardingBooleanNotifier extends BooleanNotifier implements ForegroundMonitor.ForegroundListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ForwardingBooleanNotifier() {
    }

    @Override
    public void onForegroundChanged(boolean value) {
        if (!PatchProxy.proxy(new Object[]{value ? (byte) 1 : 0}, this, changeQuickRedirect, false, 734).isSupported) {
            // dispatch drops the value when no listener is set.
            this.dispatch(value);
        }

    }
}
