// Stand-in for the settings library's Response (com.bytedance.news.common.settings.api), which is not
// served: what a settings request brought back.
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class Response {
    public boolean success;
    public SettingsData settingsData;
    public JSONObject vidInfo;
}
