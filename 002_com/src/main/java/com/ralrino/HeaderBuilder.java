package com.ralrino;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The "header" of a crash payload: who sent it (app, device, user) and from what platform.
 */
public class HeaderBuilder {
    private final JSONObject headerJson = new JSONObject();

    public static HeaderBuilder create(Context context) {
        HeaderBuilder builder = new HeaderBuilder();
        builder.set("package", context == null ? null : context.getPackageName());
        builder.set("sdk_version", "3.1.1-alpha.18");
        return builder;
    }

    public static HeaderBuilder create(Context context, long crashTime) {
        HeaderBuilder builder = create(context);
        builder.set("crash_time", crashTime);
        addBaseInfo(builder);
        addPlatformInfo(builder);
        builder.setAppId(NpthCore.getConfig().getAppId());
        builder.setDeviceId(NpthCore.getConfig().getDeviceId());
        builder.setUserId(NpthCore.getConfig().getUserId());
        return builder;
    }

    /**
     * The host's common params and its version.
     */
    public static void addBaseInfo(HeaderBuilder builder) {
        if (builder == null) {
            return;
        }
        builder.setCommonParams(NpthCore.getConfig().getCommonParams());
        builder.set("update_version_code", NpthGlobals.getVersionCode());
        builder.set("app_version", NpthGlobals.getVersionName());
        builder.set("session_id", NpthCore.getConfig().getSessionId());
    }

    public static void addPlatformInfo(HeaderBuilder builder) {
        if (builder == null) {
            return;
        }
        builder.set("os", "Android");
        builder.set("os_version", Build.VERSION.RELEASE);
        builder.set("device_model", Build.MODEL);
        builder.set("device_brand", Build.BRAND);
    }

    public HeaderBuilder setCommonParams(Map<String, Object> common) {
        if (common != null) {
            for (Map.Entry<String, Object> e : common.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    set(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return this;
    }

    public HeaderBuilder setAppId(String appId) {
        return set("aid", appId);
    }

    public HeaderBuilder setDeviceId(String deviceId) {
        return set("device_id", deviceId);
    }

    public HeaderBuilder setUserId(Object userId) {
        return set("user_id", userId);
    }

    public JSONObject getHeaderJson() {
        return headerJson;
    }

    public JSONObject toJson() {
        return headerJson;
    }

    private HeaderBuilder set(String key, Object value) {
        try {
            headerJson.put(key, value);
        } catch (JSONException e) {
            ErrorLogger.warn(e);
        }
        return this;
    }
}
