/*
 * Hooks the network layer's request processing to stamp the SDK's own parameters onto requests.
 * Two paths add the same pair, sdk_version and sdk_app_id. addCommonParams appends them to a URL
 * through TTNetUtil, while putCommonParams writes them into the caller's map before AppLog adds
 * its own common parameters. Success and error callbacks are forwarded to onRequestOk and
 * onRequestError, which do nothing here.
 */
package com.ralrino;

import com.bytedance.applog.AppLog;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.ttnet.http.HttpRequestInfo;
import com.bytedance.ugame.framework.module.applog.AppLogContext;
import com.bytedance.ralrino.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ralrino.sdk.module.core.internal.network.ttnet.TTNetUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class SdkApiProcessHook implements NetworkParams.ApiProcessHook {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String addCommonParams(String url, boolean isRussia) {
        // The boolean is boxed as a Byte, 1 or 0, for PatchProxy's argument array; putCommonParams
        // uses the same pattern.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, new Byte(isRussia ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "b018f0d0a11b05ae88572fffb0948517");
        if (result.isSupported) {
            return (String) result.result;
        }
        return TTNetUtil.addCommonParams(url, isRussia, buildCommonParams());
    }

    @Override
    public String addRequestVertifyParams(String url, boolean isRussia, Object... parts) {
        // Verification parameters are not added; the URL comes back as passed in.
        return url;
    }

    public void onRequestOk(String url, long spendTime, HttpRequestInfo info) {
    }

    public void onRequestError(String url, Throwable e, long spendTime, HttpRequestInfo info) {
    }

    @Override
    public void putCommonParams(Map map, boolean req) {
        if (PatchProxy.proxy(new Object[]{map, new Byte(req ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "882bdf19a4297251f97d8565e9b70dc1").isSupported) {
            return;
        }
        // Holds the same two keys as buildCommonParams, merged into the caller's map before AppLog
        // is called.
        HashMap<String, String> params = new HashMap<>();
        params.put("sdk_version", GameSdkConfig.SDK_VERSION);
        params.put("sdk_app_id", String.valueOf(1781));
        map.putAll(params);
        // The map is filled in place; nothing is returned.
        AppLog.putCommonParams(map,req);
    }

    @Override
    public void onTryInit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8a1ad411493fd70dd91ab3061a5d3968").isSupported) {
            return;
        }
        // Wait for device registration only once the SDK has an app context
        if (null != SdkCoreData.getInstance().getAppContext()) {

            AppLogContext.getInstance().tryWaitDeviceInit();

        }
    }

    /**
     * Builds a new map on each call, so callers can't change shared parameters through it.
     */
    private HashMap<String, String> buildCommonParams() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "23ba9150ef43d0eb3518fe7203a8ec87");
        if (result.isSupported) {
            return (HashMap) result.result;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sdk_version", GameSdkConfig.SDK_VERSION);
        params.put("sdk_app_id", String.valueOf(1781));
        return params;
    }

    @Override
    public void handleApiOk(String url, long spendTime, BaseRequestInfo info) {
        if (PatchProxy.proxy(new Object[]{url, new Long(spendTime), info}, this, changeQuickRedirect, false, "1a396ae9d84644e3af4fe21351edd676").isSupported) {
            return;
        }
        // info must be an HttpRequestInfo; any other BaseRequestInfo type fails the cast with
        // ClassCastException.
        onRequestOk(url, spendTime, (HttpRequestInfo) info);
    }

    @Override
    public void handleApiError(String url, Throwable e, long spendTime, BaseRequestInfo info) {
        if (PatchProxy.proxy(new Object[]{url, e, new Long(spendTime), info}, this, changeQuickRedirect, false, "82d77da8529ef717170676b8168e7885").isSupported) {
            return;
        }
        // The same cast rule as in handleApiOk applies to info here.
        onRequestError(url, e, spendTime, (HttpRequestInfo) info);
    }
}
