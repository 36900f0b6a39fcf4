/*
 * Static factories for small JSONObject payloads returned to bridge callers, keyed by the
 * constants declared here. Each first lets a Robust patch supply the object. Otherwise it builds a
 * fresh object, so callers can add keys without affecting one another, and JSON errors are printed
 * while the object is returned as built.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeResultUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String DURATION = "duration";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MSG = "error_msg";
    public static final String EXTRA = "extra";
    public static final String SDK_OPEN_ID = "sdk_open_id";
    public static final String STATUS = "status";

    public static JSONObject createStatusResult(int status) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(status)}, null, changeQuickRedirect, true, 6406);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONObject createEmptyResult() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6407);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        return new JSONObject();
    }

    /**
     * A null extra gives an empty object, since JSONObject.put removes the key when the value is
     * null.
     */
    public static JSONObject createExtraResult(JSONObject extra) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{extra}, null, changeQuickRedirect, true, 6408);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Produces a flat object with error_code and error_msg, plus sdk_open_id only for a positive
     * id. For example, (3, "x", "12", 0) gives {"error_code":3,"error_msg":"x"}, while an id of 7
     * adds "sdk_open_id":7. On an exception it returns null instead of an object.
     */
    public static JSONObject createErrorResult(int errCode, String errMsg, String duration, long sdkOpenId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(errCode), errMsg, duration, new Long(sdkOpenId)}, null, changeQuickRedirect, true, 6409);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        try {
            JSONObject extra = new JSONObject();
            extra.put("error_code", errCode);
            extra.put("error_msg", errMsg);
            if (sdkOpenId > 0) {
                extra.put("sdk_open_id", sdkOpenId);
            }
            return extra;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
