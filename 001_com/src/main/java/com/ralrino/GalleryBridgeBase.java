/*
 * Declares the public, synchronous gallery bridge method, which receives the whole call payload
 * and is implemented by GalleryBridgeModule; the binding annotations sit on this abstract
 * declaration.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public abstract class GalleryBridgeBase {
    public static ChangeQuickRedirect changeQuickRedirect;

    @BridgeMethod(value = "gallery", mode = "SYNC", scope = "public")
    @NotNull
    public abstract BridgeResult gallery(@BridgeActivity ActivityHolder paramActivityHolder, @BridgeParam("__all_params__") JSONObject paramJSONObject);
}
