// Stands in for the downloader core (com.ss.android.socialbase), which is not served:  the downloader's settings, read from a JSON object the host may set.
package com.ss.android.socialbase.downloader.setting;

import org.json.JSONObject;

public class DownloadSetting {
    private static volatile JSONObject sGlobalSettings = new JSONObject();
    private static final DownloadSetting sGlobal = new DownloadSetting(null);
    private final JSONObject mTaskSettings;

    private DownloadSetting(JSONObject taskSettings) {
        mTaskSettings = taskSettings;
    }

    public static void setGlobalSettings(JSONObject settings) {
        sGlobalSettings = settings == null ? new JSONObject() : settings;
    }

    public static DownloadSetting obtainGlobal() {
        return sGlobal;
    }

    public static DownloadSetting obtain(int downloadId) {
        return new DownloadSetting(sGlobalSettings.optJSONObject("task_" + downloadId));
    }

    private JSONObject source(String key) {
        return mTaskSettings != null && mTaskSettings.has(key) ? mTaskSettings : sGlobalSettings;
    }

    public int optInt(String key, int defaultValue) {
        return source(key).optInt(key, defaultValue);
    }

    public boolean optBugFix(String key, boolean defaultValue) {
        JSONObject bugFix = sGlobalSettings.optJSONObject("bugfix");
        return bugFix == null ? defaultValue : bugFix.optBoolean(key, defaultValue);
    }
}
