/*
 * Builds BridgeResult responses for JS bridge calls. The message-based helpers pass a status code
 * to buildResult, which picks the matching BridgeResult.factory method and supplies an empty
 * JSONObject as data. The fixed-message helpers call those helpers with preset text, and the two
 * WithData helpers skip buildResult to pass the caller's data with a fixed message.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONObject;

public class PageResultFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Maps -3 to invalid, -2 to fail, -1 to denied, 0 to error and 1 to success, each with a fresh
     * empty JSONObject. Any other code returns null, though every caller in this class passes one
     * of these five.
     */
    private static BridgeResult buildResult(String msg, int type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg, type}, null, changeQuickRedirect, true, 6410);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        BridgeResult result = null;

        switch (type) {
            case -3:
                result = BridgeResult.factory.invalid(msg, new JSONObject());
                break;
            case -2:
                result = BridgeResult.factory.fail(msg, new JSONObject());
                break;
            case -1:
                result = BridgeResult.factory.denied(msg, new JSONObject());
                break;
            case 0:
                result = BridgeResult.factory.error(msg, new JSONObject());
                break;
            case 1:
                // success takes its arguments in the opposite order: data first, message second.
                result = BridgeResult.factory.success(new JSONObject(), msg);
                break;
            default:
                break;
        }

        return result;
    }

    public static BridgeResult errorResult(String msg) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 6411);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        return buildResult(msg, 0);
    }

    /**
     * Traces to errorResult("error"), then to buildResult with code 0, giving
     * factory.error("error", {}).
     */
    public static BridgeResult defaultError() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 6412);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        return errorResult("error");
    }

    /**
     * Same "error" message as defaultError, but carrying the caller's data instead of an empty
     * object.
     */
    public static BridgeResult errorWithData(JSONObject data) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 6413);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        return BridgeResult.factory.error("error", data);
    }

    /**
     * An error result with the fixed message Context is null, through code 0.
     */
    public static BridgeResult contextMissing() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 6414);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        return errorResult("Context is null");
    }

    public static BridgeResult successResult(String msg) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 6415);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        return buildResult(msg, 1);
    }

    public static BridgeResult defaultSuccess() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 6416);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        return successResult("success");
    }

    /**
     * Counterpart of errorWithData: a success result with the caller's data and the message
     * success.
     */
    public static BridgeResult successWithData(JSONObject data) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 6417);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        return BridgeResult.factory.success(data, "success");
    }

    public static BridgeResult deniedResult(String msg) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 6418);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        return buildResult(msg, -1);
    }

    /**
     * Resolves to buildResult("noPrivilege", -1), a denied result with empty data.
     */
    public static BridgeResult noPrivilege() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 6419);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        return deniedResult("noPrivilege");
    }

    public static BridgeResult failResult(String msg) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 6420);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        return buildResult(msg, -2);
    }

    public static BridgeResult invalidResult(String msg) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 6421);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        return buildResult(msg, -3);
    }

}
