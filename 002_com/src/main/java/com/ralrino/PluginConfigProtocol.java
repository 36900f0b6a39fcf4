package com.ralrino;

import android.text.TextUtils;

import com.bytedance.mira.plugin.Plugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The plugin-config request and answer: the request names the installed plugins and their
 * versions, the answer lists one item a plugin.
 */
public final class PluginConfigProtocol {
    private PluginConfigProtocol() {
    }

    public static PluginConfigItem parseItem(JSONObject obj) throws JSONException {
        PluginConfigItem item = new PluginConfigItem();
        item.mPackageName = obj.getString("packagename");
        item.mVersionCode = obj.optInt("versioncode");
        item.mUrl = obj.optString("url");
        item.mMd5 = obj.optString("md5");
        item.wifiOnly = obj.optBoolean("wifionly", false);
        item.downloadExtra = obj.optString("extra", null);
        item.downloadType = obj.optInt("download_type", 0);
        item.minHostVersion = obj.optInt("min_host_version", 0);
        item.maxHostVersion = obj.optInt("max_host_version", Integer.MAX_VALUE);
        item.isOffline = obj.optBoolean("offline", false);
        item.isRevert = obj.optBoolean("revert", false);
        return item;
    }

    /** The request for one plugin; null when no package is named. */
    public static byte[] buildRequestBody(String packageName) throws JSONException {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        JSONArray plugins = new JSONArray().put(entry(packageName));
        return body(plugins);
    }

    /** The request for every plugin the host knows. */
    public static byte[] buildRequestBodyForAll() throws JSONException {
        JSONArray plugins = new JSONArray();
        for (Plugin plugin : PluginManager.getInstance().getPluginList()) {
            plugins.put(entry(plugin.mPackageName));
        }
        return body(plugins);
    }

    private static JSONObject entry(String packageName) throws JSONException {
        return new JSONObject().put("packagename", packageName)
                .put("versioncode", HostContext.getInstalledVersion(packageName));
    }

    private static byte[] body(JSONArray plugins) throws JSONException {
        JSONObject body = new JSONObject().put("plugin", plugins);
        String build = MorpheusCore.getAdapter() == null ? null : MorpheusCore.getAdapter().getReleaseBuild();
        if (!TextUtils.isEmpty(build)) {
            body.put("cid", build);
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }
}
