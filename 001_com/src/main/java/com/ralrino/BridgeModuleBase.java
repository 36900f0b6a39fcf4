/*
 * Holds the JsCallDispatcher that subclasses ask, through isAllowed, before serving a call.
 */
package com.ralrino;

import org.jetbrains.annotations.NotNull;

public abstract class BridgeModuleBase {
    protected JsCallDispatcher permissionChecker;

    protected BridgeModuleBase(@NotNull JsCallDispatcher dispatcher) {
        permissionChecker = dispatcher;
    }
}
