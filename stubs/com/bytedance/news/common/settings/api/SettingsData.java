// Stand-in for the settings library's SettingsData (com.bytedance.news.common.settings.api), which is
// not served: one set of fetched settings, app-wide and per user, with the token the server gave it.
package com.bytedance.news.common.settings.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsData {
    private final JSONObject appSettings;
    private final JSONObject userSettings;
    private final String token;

    public SettingsData(JSONObject appSettings, JSONObject userSettings) {
        this(appSettings, userSettings, null);
    }

    public SettingsData(JSONObject appSettings, JSONObject userSettings, String token) {
        this.appSettings = appSettings;
        this.userSettings = userSettings;
        this.token = token;
    }

    public JSONObject getAppSettings() {
        return appSettings;
    }

    public JSONObject getUserSettings() {
        return userSettings;
    }

    public String getToken() {
        return token;
    }

    /** The form LocalSettingsCache keeps on disk. */
    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("app", appSettings);
        json.putOpt("user", userSettings);
        json.putOpt("token", token);
        return json.toString();
    }

    public static SettingsData fromJson(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        return new SettingsData(json.optJSONObject("app"), json.optJSONObject("user"),
                json.has("token") ? json.optString("token") : null);
    }
}
