/*
 * Adapts AppLog's static API to the ITeaAgent interface, so framework code that gets this agent
 * through InternalServiceManager, where SdkCoreData.init registers it, can read device, install
 * and ssid ids, add common URL parameters and report events. Channel lookup goes to PangoLinkUtil
 * instead of AppLog.
 */
package com.bytedance.ralrino.sdk.module.core.internal.applog;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.ugame.framework.module.applog.ITeaAgent;
import com.ralrino.PangoLinkUtil;

import java.util.Map;

import org.json.JSONObject;

public class ApplogHelper implements ITeaAgent {

    @Override
    public String getServerDeviceId() {
        return AppLog.getDid();
    }

    @Override
    public String getInstallId() {
        return AppLog.getIid();
    }

    @Override
    public void tryWaitDeviceInit() {
    }

    @Override
    public void getSSIDs(Map<String, String> ssids) {
        // Fills the map the caller passes in instead of returning a new one.
        AppLog.getSsidGroup(ssids);
    }

    @Override
    public String addCommonParams(String url, boolean modify) {
        return AppLog.addCommonParams(url, modify);
    }

    @Override
    public void addCustomHeaders() {
    }

    @Override
    public String getPangoLinkChannel(Context context) {
        return PangoLinkUtil.getChannel(context);
    }

    @Override
    public void onEventV3(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }
}
