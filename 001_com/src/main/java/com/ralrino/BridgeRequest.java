package com.ralrino;

import org.json.JSONObject;

/**
 * One call a page makes: the method's name, its params and the id its answer is sent back under.
 */
public class BridgeRequest {
    private final String method;
    private final JSONObject params;
    private final String callbackId;

    public BridgeRequest(String method, JSONObject params, String callbackId) {
        this.method = method;
        this.params = params != null ? params : new JSONObject();
        this.callbackId = callbackId;
    }

    public String getMethod() {
        return method;
    }

    public JSONObject getParams() {
        return params;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
