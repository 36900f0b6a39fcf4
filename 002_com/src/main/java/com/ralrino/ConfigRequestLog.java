package com.ralrino;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One attempt to fetch the network config from a server: url, time taken and any error, as it
 * goes into the config event's list of attempts.
 */
public class ConfigRequestLog {
    public boolean isHttps;
    public String url;
    public long duration;
    public int status = -1;
    public String exception;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("https", isHttps ? 1 : 0);
            json.put("url", url);
            json.put("duration", duration);
            json.put("status", status);
            if (exception != null) {
                json.put("exception", exception);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
