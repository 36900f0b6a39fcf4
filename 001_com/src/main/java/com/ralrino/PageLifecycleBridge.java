/*
 * Registers onPageVisible, onPageInvisible and onPageStateChange as bridge methods that take the
 * calling ActivityHolder; their bodies are empty, so each call is accepted and has no effect here.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;

public class PageLifecycleBridge {
    public static ChangeQuickRedirect changeQuickRedirect;

    @BridgeMethod("onPageVisible")
    public void onPageVisible(@BridgeActivity ActivityHolder activity) {
    }

    @BridgeMethod("onPageInvisible")
    public void onPageInvisible(@BridgeActivity ActivityHolder activity) {
    }

    @BridgeMethod("onPageStateChange")
    public void onPageStateChange(@BridgeActivity ActivityHolder activity) {
    }
}
