package com.ralrino;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The captcha's config as the server last sent it (TaskExecutor2's MSG_HANDLE_CONFIG).
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private volatile JSONObject config = new JSONObject();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the config when it is a JSON object; anything else leaves the previous one. */
    public void updateConfig(String json) {
        try {
            config = new JSONObject(json);
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
    }

    public JSONObject getConfig() {
        return config;
    }
}
