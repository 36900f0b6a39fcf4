/*
 * Routes process lifecycle events to AppLifecycleListener by direct calls: ON_START runs
 * onMoveToForeground, ON_STOP runs onMoveToBackground, and every other event is ignored. An
 * optional MethodCallsLogger can decline a call so each handler runs at most once per event.
 */
package com.bytedance.gameprotect;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class AppLifecycleListener_LifecycleAdapter implements GeneratedAdapter {
    final AppLifecycleListener listener;

    AppLifecycleListener_LifecycleAdapter(AppLifecycleListener listener) {
        this.listener = listener;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No handler is bound to the any-event pass, so it returns at once; the specific event
        // arrives in a separate call with onAny false.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With no logger the call always goes through; otherwise approveCall with call type 1
            // decides, and it refuses if this method already ran for this event.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                listener.onMoveToForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
                listener.onMoveToBackground();
            }
            return;
        }
    }
}
