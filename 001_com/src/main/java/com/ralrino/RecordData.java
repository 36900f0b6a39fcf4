package com.ralrino;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message the captcha page sends through the JS bridge: {"func": method, "__params": {...}}.
 * method is null when the message is not such an object.
 */
public class RecordData {
    public String method;
    public String json;

    public RecordData(String message) {
        try {
            JSONObject object = new JSONObject(message);
            method = object.optString("func", null);
            JSONObject params = object.optJSONObject("__params");
            json = params == null ? "{}" : params.toString();
        } catch (JSONException | NullPointerException e) {
            method = null;
            json = null;
        }
    }
}
