/*
 * Parses a JSON string into a JSONObject, timing the construction with TraceRecorder unless a
 * loaded patch returns a result first.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONObject;

public class JsonInstrumentation {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "JSONInstrumentation";

    public static JSONObject parseJson(String jsonStr) throws Exception{
        // Robust hotfix hook: a loaded patch may supply the result instead
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonStr}, null, changeQuickRedirect, true,
                "5458fe2605c6d47ddde2c0c5ce9d8cbb");
        // A handled call returns the patch's result and records no trace.
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        TraceRecorder.begin("JSONObject", "init", "json_trace");

        JSONObject jsonObject = new JSONObject(jsonStr);
        // On malformed input the constructor throws, so end is never reached.
        TraceRecorder.end();

        return jsonObject;
    }
}
