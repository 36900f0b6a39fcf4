/*
 * Supplies the Cronet network stack with app and device identity, version data and monitor
 * logging. Each value comes from AppLog, from SdkCoreData's config or from the package info of the
 * TT context. A single instance is created statically and handed to two Cronet manager singletons
 * by reflection in loadCronetDependencies, which must run before Cronet can query this adapter.
 * Every method except loggerDebug first offers its call to the Robust PatchProxy and returns the
 * patched result when one is supported.
 */
package com.ralrino;

import com.bytedance.applog.AppLog;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.reflect.Reflect;
import com.bytedance.frameworks.baselib.network.http.cronet.ICronetDepend;
import com.bytedance.ralrino.framework.module.util.FlavorUtilKt;
import com.bytedance.ralrino.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ralrino.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ralrino.sdk.module.core.internal.network.TTService;
import com.bytedance.ralrino.sdk.module.utils.AppInfoUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONObject;

public class CronetDependAdapter extends BaseCronetDepend
{
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only after both reflective registrations succeed. It is volatile so that a load done on
     * one thread is seen by isCronetLoaded on other threads.
     */
    private static volatile boolean cronetLoaded = false;
    public static boolean isCronetLoaded() {
        return cronetLoaded;
    }
    /**
     * Returns true at once if an earlier call succeeded; otherwise it tries both registrations
     * again. A failure in the second registration leaves the flag false, so the next call
     * registers the first manager again. Any throwable, such as a missing Cronet class, is logged
     * and the method returns false.
     */
    public static boolean loadCronetDependencies() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, CronetDependAdapter.changeQuickRedirect, true, "ab6f29e4886bd80d007be6bb6ccde649");
        if (proxy.isSupported) {
            return (boolean)proxy.result;
        }
        if (CronetDependAdapter.cronetLoaded) {
            return true;
        }
        try {
            // Register this adapter with the Cronet managers via reflection
            Reflect.on("org.chromium.CronetDependManager").call("inst").call("setAdapter", new Class[] { ICronetDepend.class }, CronetDependAdapter.instance);
            // Passes Object.class rather than ICronetDepend, so the target's setAdapter is looked
            // up with an Object parameter.
            Reflect.on("org.chromium.CronetAppProviderManager").call("inst").call("setAdapter", new Class[] { Object.class }, CronetDependAdapter.instance);
            CronetDependAdapter.cronetLoaded = true;
            // Reached only when both setAdapter calls returned without throwing.
            AppConfig.getInstance(SdkCoreData.appContext).setCronetDebug(true);
        }
        catch (Throwable t) {
            Logger.w("CronetDependAdapter", "load CronetDependManager exception: " + t);
        }
        return CronetDependAdapter.cronetLoaded;
    }
    
    /**
     * Private so that the static instance is the only adapter handed to Cronet.
     */
    private CronetDependAdapter() {
    }
    
    @Override
    public void sendAppMonitorEvent(final String s, final String s2) {
        if (PatchProxy.proxy(new Object[] { s, s2 }, this, CronetDependAdapter.changeQuickRedirect, false, "1a876a87a6c3047189203163d5dbe22d").isSupported) {
            return;
        }
        try {
            if (Logger.debug()) {
                Logger.d("CronetDependAdapter", "Get monitor json = " + s + " logType = " + s2);
            }
            MonitorManager.INSTANCE.monitorCommonLog(s2, new JSONObject(s));
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    @Override
    public boolean loggerDebug() {
        return true;
    }
    
    @Override
    public String getIId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, CronetDependAdapter.changeQuickRedirect, false, "07eaf6bfc425d6345afeccb2974999b9");
        if (proxy.isSupported) {
            return (String)proxy.result;
        }
        return AppLog.getIid();
    }
    
    @Override
    public String getDeviceId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, CronetDependAdapter.changeQuickRedirect, false, "996e54d6410b26edb27b292c3ba20986");
        if (proxy.isSupported) {
            return (String)proxy.result;
        }
        return AppLog.getDid();
    }
    
    @Override
    public String getUserId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, CronetDependAdapter.changeQuickRedirect, false, "4479cadaef7655315cc381902d82a138");
        if (proxy.isSupported) {
            return (String)proxy.result;
        }
        return AppLog.getUserID();
    }
    
    @Override
    public String getAppId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, CronetDependAdapter.changeQuickRedirect, false, "6123f27ca02ded40489a53150c1b3640");
        if (proxy.isSupported) {
            return (String)proxy.result;
        }
        // With no SDK config loaded yet, an empty string is returned instead of dereferencing
        // null.
        if (null == SdkCoreData.getInstance().getConfig()) {
            return "";
        }
        return SdkCoreData.getInstance().getConfig().appId;
    }
    
    @Override
    public String getAppName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, CronetDependAdapter.changeQuickRedirect, false, "014bb6202d481609a418e100483db109");
        if (proxy.isSupported) {
            return (String)proxy.result;
        }
        return AppInfoUtil.getAppName(TTService.getTTContext());
    }
    
    @Override
    public String getChannel() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, CronetDependAdapter.changeQuickRedirect, false, "8510702d6f4ec24e0ab26dfdd4aa048c");
        if (proxy.isSupported) {
            return (String)proxy.result;
        }
        return AppLogHeaderHelper.getChannel(TTService.getTTContext(), SdkCoreData.getInstance().getConfig());
    }
    
    @Override
    public String getVersionCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, CronetDependAdapter.changeQuickRedirect, false, "9b6e0dc2be73a24b5c17ee2f50de2c87");
        if (proxy.isSupported) {
            return (String)proxy.result;
        }
        return String.valueOf(AppInfoUtil.getAppVersionCode(TTService.getTTContext()));
    }
    
    @Override
    public String getVersionName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, CronetDependAdapter.changeQuickRedirect, false, "3bbee6902863ef2f3c78701d4d099eb6");
        if (proxy.isSupported) {
            return (String)proxy.result;
        }
        return AppInfoUtil.getAppVersionName(TTService.getTTContext());
    }
    
    @Override
    public String getUpdateVersionCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, CronetDependAdapter.changeQuickRedirect, false, "67f7eb86bb02f7d280bd197984bc6590");
        if (proxy.isSupported) {
            return (String)proxy.result;
        }
        // As in getAppId, an absent config yields an empty string.
        if (null == SdkCoreData.getInstance().getConfig()) {
            return "";
        }
        // An updateVersionCode of zero falls back to the package version code. With
        // updateVersionCode 0 and a package version code of 15000 the result is "15000", while a
        // configured 15010 gives "15010".
        return String.valueOf((SdkCoreData.getInstance().getConfig().updateVersionCode == 0) ? AppInfoUtil.getAppVersionCode(TTService.getTTContext()) : SdkCoreData.getInstance().getConfig().updateVersionCode);
    }
    
    @Override
    public String getManifestVersionCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, CronetDependAdapter.changeQuickRedirect, false, "094148b4d07d566027b6e7f99ee41403");
        if (proxy.isSupported) {
            return (String)proxy.result;
        }
        // Returns the same value as getVersionCode: both read the package version code and format
        // it as a decimal string.
        return String.valueOf(AppInfoUtil.getAppVersionCode(TTService.getTTContext()));
    }
    
    @Override
    public String getOpenUdid() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, CronetDependAdapter.changeQuickRedirect, false, "8c2f567eab26de43a508eff289bc014c");
        if (proxy.isSupported) {
            return (String)proxy.result;
        }
        return AppLog.getOpenUdid();
    }
    
    @Override
    public String getSdkAppId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, CronetDependAdapter.changeQuickRedirect, false, "ca58efb61b98e4a858b956be914adcb1");
        if (proxy.isSupported) {
            return (String)proxy.result;
        }
        // The flavor check picks one of two fixed numeric ids, which are returned as decimal
        // strings.
        return FlavorUtilKt.isCnFlavor() ? String.valueOf(1781) : String.valueOf(1782);
    }
    
    @Override
    public String getSdkVersion() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, CronetDependAdapter.changeQuickRedirect, false, "66316a0a87460c35961a66902e7bd86b");
        if (proxy.isSupported) {
            return (String)proxy.result;
        }
        return FlavorUtilKt.isCnFlavor() ? GameSdkConfig.SDK_VERSION : GameSdkConfig.GLOBAL_SDK_VERSION;
    }
    
    /**
     * Created during class initialization, so it is in place before any static method of this
     * class, including loadCronetDependencies, can run.
     */
    public static CronetDependAdapter instance = new CronetDependAdapter();
}
