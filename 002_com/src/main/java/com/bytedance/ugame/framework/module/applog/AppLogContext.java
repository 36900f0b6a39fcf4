/*
 * Singleton facade over an analytics agent implementing the same ITeaAgent interface, looked up
 * from InternalServiceManager. Every interface method first offers the call to the Robust redirect
 * hook, then forwards to the agent when one is available. The agent must be registered with
 * InternalServiceManager under ITeaAgent before it can be used; until then the getters that return
 * strings give null, getPangoLinkChannel returns an empty string and the void methods do nothing.
 */
package com.bytedance.ugame.framework.module.applog;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

import org.json.JSONObject;

public class AppLogContext implements ITeaAgent {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static volatile AppLogContext instance;
    private AppLogContext() {
        // Looks up the agent eagerly so a registration made before the first getInstance call is
        // cached at construction.
        getTeaAgent();
    }

    /**
     * Cached agent; stays null until a lookup succeeds, and is never reassigned after that.
     */
    private ITeaAgent teaAgent;
    private ITeaAgent getTeaAgent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "d39ace9e44963636bbefa7913ab4929e");
        if (result.isSupported) {
            return (ITeaAgent) result.result;
        }
        // Retries the lookup on every call while nothing is cached, so an agent registered after
        // this singleton was built is still picked up later.
        if (null == teaAgent) {
            teaAgent = InternalServiceManager.getInstance().getApiService(ITeaAgent.class);
        }

        return teaAgent;
    }

    public static AppLogContext getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "139bbc36f1248f004a758e65c47b30fc");
        if (result.isSupported) {
            return (AppLogContext) result.result;
        }
        // Double-checked locking: the volatile field lets the unsynchronised first check skip the
        // lock once the instance exists.
        if (null == instance) {
            synchronized (AppLogContext.class) {
                if (null == instance) {
                    instance = new AppLogContext();
                }
            }
        }

        return instance;
    }

    @Override
    public String getServerDeviceId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "f8820c0a0672316dbf05be35c514cc3d");
        if (result.isSupported) {
            return (String) result.result;
        }
        // getTeaAgent is called twice, but once the first call returns non-null the second only
        // reads the cached field.
        return (null != getTeaAgent() ? getTeaAgent().getServerDeviceId() : null);
    }

    @Override
    public String getInstallId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "1b6e881b68989aa26e6317b555f61179");
        if (result.isSupported) {
            return (String) result.result;
        }
        return (null != getTeaAgent() ? getTeaAgent().getInstallId() : null);
    }

    @Override
    public void getSSIDs(Map<String, String> ssids) {
        if (PatchProxy.proxy(new Object[]{ssids}, this, changeQuickRedirect, false,
                "3ec6a566b84ea9ae13bceb4828fe3d56").isSupported) {
            return;
        }
        if (null != getTeaAgent()) {
            // The caller's map is handed to the agent to be filled; with no agent it is left
            // untouched.
            getTeaAgent().getSSIDs(ssids);
        }
    }

    @Override
    public void tryWaitDeviceInit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "d73af0d0f63767806853728412731de0").isSupported) {
            return;
        }
        if (null != getTeaAgent()) {
            getTeaAgent().tryWaitDeviceInit();
        }
    }

    @Override
    public String addCommonParams(String url, boolean isSslUrl) {
        // The boolean is boxed as a Byte of 1 or 0 in the argument array handed to the redirect
        // hook.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, new Byte(isSslUrl ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, "795ec10da21c250847bbc349ec6a770e");
        if (result.isSupported) {
            return (String) result.result;
        }
        return (null != getTeaAgent() ? getTeaAgent().addCommonParams(url, isSslUrl) : null);
    }

    @Override
    public void addCustomHeaders() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "5cd832d4e45aadf3f611ea312c9fdf2c").isSupported) {
            return;
        }
        if (null != getTeaAgent()) {
            getTeaAgent().addCustomHeaders();
        }
    }

    @Override
    public String getPangoLinkChannel(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                "2deb15127bdff4bce729c560ba8f58aa");
        if (result.isSupported) {
            return (String) result.result;
        }
        // Unlike the other getters, an absent agent yields "" rather than null here.
        return (null != getTeaAgent() ? getTeaAgent().getPangoLinkChannel(context) : "");
    }

    @Override
    public void onEventV3(String eventName, JSONObject params) {
        if (PatchProxy.proxy(new Object[]{eventName, params}, this, changeQuickRedirect, false,
                "236966aee2e4a056eac812c38f8f78b5").isSupported) {
            return;
        }
        if (null != getTeaAgent()) {
            getTeaAgent().onEventV3(eventName, params);
        }
    }
}
