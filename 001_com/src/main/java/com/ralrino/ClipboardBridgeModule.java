/*
 * Lets an allowed page copy text to the clipboard through the setClipboardData bridge method, with
 * access decided by the dispatcher passed to the constructor. The no-argument constructor, used by
 * BridgeModuleRegistrar, supplies BridgeWebViewHelper.INSTANCE.
 */
package com.ralrino;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipboardBridgeModule extends BridgeModuleBase {
    private static final String TAG = ClipboardBridgeModule.class.getSimpleName();
    public static ChangeQuickRedirect changeQuickRedirect;

    protected ClipboardBridgeModule(@NotNull JsCallDispatcher dispatcher) {
        super(dispatcher);
    }

    public ClipboardBridgeModule() {
        this(BridgeWebViewHelper.INSTANCE);
    }

    /**
     * A denied caller gets noPrivilege. Otherwise the call always reports success, and code
     * carries the outcome: 1 only when an Activity exists, content is non-empty and the copy did
     * not throw, else 0. For example, empty content returns {"code":0} without touching the
     * clipboard.
     */
    @BridgeMethod(value = "setClipboardData", mode = "SYNC")
    @NotNull
    public BridgeResult setClipboardDataBridge(@BridgeActivity ActivityHolder activity, @BridgeParam("content") String content, @BridgeParam("__all_params__") JSONObject params) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, content, params}, this, changeQuickRedirect, false, 6380);
        if (proxy.isSupported) {
            return (BridgeResult) proxy.result;
        }
        if (!permissionChecker.isAllowed(activity)) {
            return PageResultFactory.deniedResult("noPrivilege");
        }
        int code = 0;
        JSONObject resultObj = new JSONObject();
        try {
            Activity ctx = activity.getActivity();
            if (ctx != null && !StringUtils.isEmpty(content)) {
                ClipboardHelper.copyText(ctx, "", content);
                code = 1;
            }
        } catch (RuntimeException e) {
        }
        try {
            resultObj.put("code", code);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return BridgeResult.factory.success(resultObj, "success");
    }
}
