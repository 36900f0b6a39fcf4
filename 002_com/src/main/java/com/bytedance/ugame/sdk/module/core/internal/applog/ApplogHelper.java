/*
 * Adapter that exposes AppLog device id, install id, SSID group, URL common parameters and V3
 * events through the ITeaAgent interface. SdkCoreData.init registers an instance with
 * InternalServiceManager, so other modules reach AppLog through it. Each method with a body first
 * lets PatchProxy handle the call, and otherwise forwards directly to the matching AppLog static
 * method, or to PangoLinkUtil for the channel.
 */
package com.bytedance.ugame.sdk.module.core.internal.applog;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.ugame.framework.module.applog.ITeaAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.PangoLinkUtil;

import java.util.Map;

import org.json.JSONObject;

public class ApplogHelper implements ITeaAgent {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns whatever AppLog holds at call time, which can be empty before ids load; SdkCoreData
     * checks for that case itself.
     */
    @Override
    public String getServerDeviceId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "9f8c763fe9a752ebd0be62bf7cbb44dc");
        if (result.isSupported) {
            return (String) result.result;
        }
        return AppLog.getDid();
    }

    @Override
    public String getInstallId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "5cb6276d2af15db5dc85ea80b8b985bb");
        if (result.isSupported) {
            return (String) result.result;
        }
        return AppLog.getIid();
    }

    /**
     * Fills the caller's map in place instead of returning a value.
     */
    @Override
    public void getSSIDs(Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false,
                "693b96272b7b001f657ab1df8f09fa23").isSupported) {
            return;
        }
        AppLog.getSsidGroup(map);
    }

    /**
     * Does nothing and returns at once, so callers never block here.
     */
    @Override
    public void tryWaitDeviceInit() {
    }

    /**
     * The boolean goes into the proxy argument array as byte 1 or 0; otherwise AppLog appends the
     * parameters and returns the new URL.
     */
    @Override
    public String addCommonParams(String url, boolean isReports) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, isReports ? (byte) 1 : (byte) 0}, this,
                changeQuickRedirect, false, "b63a88606ec97f3559c44f0756edc283");
        if (result.isSupported) {
            return (String) result.result;
        }
        return AppLog.addCommonParams(url, isReports);
    }

    /**
     * No headers are added here; location headers are set through
     * SdkCoreData.updateLocationCustomHeaders.
     */
    @Override
    public void addCustomHeaders() {
    }

    @Override
    public String getPangoLinkChannel(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                "fc43f79a3fa7b163a3c0d5a2193cf06d");
        if (result.isSupported) {
            return (String) result.result;
        }
        return PangoLinkUtil.getChannel(context);
    }

    /**
     * Forwards the event unchanged; unlike SdkCoreData.sendLog, it adds no usdk_ prefix and no
     * platform_app_id.
     */
    @Override
    public void onEventV3(String eventName, JSONObject simpleParams) {
        if (PatchProxy.proxy(new Object[]{eventName, simpleParams}, this, changeQuickRedirect, false,
                "ce24ce85a8f8aad3e35959de4a122b06").isSupported) {
            return;
        }
        AppLog.onEventV3(eventName, simpleParams);
    }

}
