package com.bytedance.ugame.framework.module.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * The AppLog agent the SDK's modules reach through InternalServiceManager: device ids, common parameters and
 * events. ApplogHelper implements it over AppLog; AppLogContext forwards to the registered one.
 */
public interface ITeaAgent {
    String getServerDeviceId();

    String getInstallId();

    void getSSIDs(Map<String, String> ssids);

    void tryWaitDeviceInit();

    String addCommonParams(String url, boolean isSslUrl);

    void addCustomHeaders();

    String getPangoLinkChannel(Context context);

    void onEventV3(String eventName, JSONObject params);
}
