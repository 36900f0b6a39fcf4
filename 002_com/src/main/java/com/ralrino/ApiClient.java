package com.ralrino;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.network.INetworkClient;

import org.json.JSONObject;

/**
 * Sends a device header to the log server through AppLog's network client and reads the JSON answer.
 */
public final class ApiClient {
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";

    private ApiClient() {
    }

    /**
     * Posts {"magic_tag":"ss_app_log","header":...} to the url with the common parameters added when
     * asked; null when there is no client, no answer or the answer is not JSON.
     */
    public static JSONObject request(Context context, JSONObject header, StringBuilder url, boolean withCommonParams) {
        INetworkClient client = AppLog.getNetClient();
        if (client == null || header == null) {
            return null;
        }
        try {
            String target = withCommonParams ? AppLog.addCommonParams(url.toString(), false) : url.toString();
            byte[] body = new JSONObject().put("magic_tag", "ss_app_log").put("header", header).toString().getBytes("UTF-8");
            String answer = client.post(target, body, CONTENT_TYPE);
            return answer == null ? null : new JSONObject(answer);
        } catch (Exception e) {
            LogUtils.log("request to " + url + " failed", e);
            return null;
        }
    }
}
