package com.ralrino;

import org.json.JSONObject;

/**
 * A finished bridge call as {@link BridgeFilter}s see it: the page url, the method and its answer.
 */
public class BridgeCall {
    public final String url;
    public final String method;
    public final JSONObject result;

    public BridgeCall(String url, String method, JSONObject result) {
        this.url = url;
        this.method = method;
        this.result = result;
    }
}
