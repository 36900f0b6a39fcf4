/*
 * Null-tolerant emptiness checks for org.json objects and arrays, each first offered to the
 * PatchProxy redirect. A null argument counts as empty, and each NotEmpty method returns the exact
 * opposite of its Empty twin.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isObjectEmpty(JSONObject obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, "70adf9e00c5f95689c8eabdf8bc6339a");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // length() counts keys: null and {} give true, {"a":1} gives false.
        return null == obj || 0 == obj.length();
    }

    public static boolean isArrayEmpty(JSONArray obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, "cb7ca4d9e44df57646adddd3997e3532");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // For arrays length() counts elements: [] is empty, [0] is not.
        return null == obj || 0 == obj.length();
    }

    public static boolean isObjectNotEmpty(JSONObject obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, "94ab3ed0e8db464119b4920f6e16c2d5");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The && short-circuits, so length() is never called on null.
        return null != obj && 0 < obj.length();
    }

    public static boolean isArrayNotEmpty(JSONArray obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, "81e88bfa79381b212f78559cd44d62c0");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Same short-circuit guard as isObjectNotEmpty, applied to arrays.
        return null != obj && 0 < obj.length();
    }

}
