/*
 * Converts maps into org.json values: a flat string map becomes a JSON string, and a map of string
 * lists becomes a JSONObject. Each public method lets a PatchProxy patch supply the result first;
 * otherwise its private internal overload builds the object. A null map yields an empty object. A
 * JSONException stops the loop but still returns the entries added so far.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String toJsonString(HashMap<String, String> hashMap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{hashMap}, null, changeQuickRedirect, true, "f068148c4cfce665f431253b9483bfef");
        return proxy.isSupported ? (String) proxy.result : internal(hashMap);
    }

    private static String internal(HashMap<String, String> hashMap) {
        JSONObject jsonObject = new JSONObject();
        // A null map gives "{}", and a map {a=1} gives {"a":"1"}; key order follows HashMap
        // iteration, not insertion.
        if (hashMap != null) {
            try {
                for (String key : hashMap.keySet()) {
                    jsonObject.put(key, hashMap.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    public static JSONObject toJsonObject(Map<String, List<String>> headerMap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{headerMap}, null, changeQuickRedirect, true, "056f1ed17a3c02255b748f5e180a801f");
        return proxy.isSupported ? (JSONObject) proxy.result : internal(headerMap);
    }

    private static JSONObject internal(Map<String, List<String>> headerMap) {
        JSONObject jSONObject = new JSONObject();
        if (headerMap != null) {
            try {
                for (Map.Entry<String, List<String>> header : headerMap.entrySet()) {
                    // key 为空的条目以 Response 为键
                    if (header.getKey() == null) {
                        // A map holding both a null key and a literal "Response" key keeps
                        // whichever entry entrySet yields last, since put replaces an existing
                        // name.
                        jSONObject.put("Response", header.getValue());
                    } else {
                        jSONObject.put(header.getKey().toString(), header.getValue());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jSONObject;
    }

}
