package com.ralrino;

import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a named event with its params to a page through the bridge.
 */
public final class BridgeEventDispatcher {
    private BridgeEventDispatcher() {
    }

    public static boolean dispatch(String event, JSONObject params, WebView webView) {
        if (event == null || webView == null) {
            return false;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("__msg_type", "event");
            message.put("__event_id", event);
            message.put("__params", params != null ? params : new JSONObject());
        } catch (JSONException e) {
            return false;
        }
        BridgeDelegate.send(BridgeDelegate.toBridgeWebView(webView), message);
        return true;
    }
}
