/*
 * Holds at most one BooleanCallback and forwards each dispatched boolean to it; setListener
 * replaces any earlier listener, and dispatch does nothing while none is set.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BooleanNotifier {
    public static ChangeQuickRedirect changeQuickRedirect;
    private BooleanCallback listener;

    public BooleanNotifier() {
    }

    public void dispatch(boolean value) {
        // The boolean is handed to the patch hook as byte 1 or 0.
        if (!PatchProxy.proxy(new Object[]{value ? (byte)1 : 0}, this, changeQuickRedirect, false, 729).isSupported) {
            if (this.listener != null) {
                this.listener.onChanged(value);
            }

        }
    }

    public void setListener(BooleanCallback listener) {
        this.listener = listener;
    }

    public BooleanCallback getListener() {
        return this.listener;
    }

    public interface BooleanCallback {
        void onChanged(boolean value);
    }
}
