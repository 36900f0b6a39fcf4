/*
 * Serves app, device, account and experiment data to web pages through synchronous bridge methods,
 * and forwards page events to AppLog. Methods that guard access ask the JsCallDispatcher kept by
 * BridgeModuleBase whether the calling ActivityHolder is allowed. They then build a fresh
 * JSONObject, which PageResultFactory or BridgeResult.factory wraps. Values come from process-wide
 * singletons such as SdkCoreData, AppLogContext, GameSdkConfig and CloudConfigManager, and from
 * services fetched through ServiceManager, so the module holds no state of its own. getAppInfo
 * relies on fillCommonParams, getUnionCommonParams on buildCommonParams, and sendLogV3 on
 * logEvent.
 */
package com.ralrino;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.ugame.framework.module.applog.AppLogContext;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.framework.module.util.FlavorUtilKt;
import com.bytedance.ralrino.module.abtest.api.IABTestService;
import com.bytedance.ugame.module.secure.api.ISecureService;
import com.bytedance.ralrino.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ralrino.sdk.module.utils.AppInfoUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoBridgeModule extends BridgeModuleBase {
    /**
     * Robust patch slot shared by every instance; PatchProxy.proxy reads it at the top of each
     * method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = AppInfoBridgeModule.class.getSimpleName();

    /**
     * The dispatcher stored here answers every isAllowed check in this module; the no-argument
     * constructor supplies BridgeWebViewHelper.INSTANCE.
     */
    protected AppInfoBridgeModule(@NotNull JsCallDispatcher permissionChecker) {
        super(permissionChecker);
    }

    public AppInfoBridgeModule() {
        this(BridgeWebViewHelper.INSTANCE);
    }

    @BridgeMethod(value = "getAppInfo", scope = "public", mode = "SYNC")
    @NotNull
    public BridgeResult getAppInfo(@BridgeActivity ActivityHolder activity) {
        // When Robust reports a patch for this method as supported, the patch's result is returned
        // and the body is skipped; every method in this file opens with the same guard.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 6371);
        if (proxy.isSupported) {
            return (BridgeResult) proxy.result;
        }
        // A caller that is not allowed gets a noPrivilege denial before any device or account
        // value is read.
        if (!permissionChecker.isAllowed(activity)) {
            return PageResultFactory.deniedResult("noPrivilege");
        }
        final JSONObject bridgeResult = new JSONObject();
        // Any exception escaping fillCommonParams becomes the generic error result, so the page
        // never receives a half-filled object from this path.
        try {
            fillCommonParams(activity, bridgeResult, permissionChecker.isAllowed(activity), activity.getActivity());
            return PageResultFactory.successWithData(bridgeResult);
        } catch (Exception e) {
            e.printStackTrace();
            return PageResultFactory.errorResult("get app info error");
        }
    }

    /**
     * Receives the whole call payload. code is 1 whenever logEvent returns true, which happens for
     * any non-null Activity even if nothing was logged, and 0 for a null Activity. An exception
     * while writing code yields an error result carrying the same object.
     */
    @BridgeMethod(value = "sendLogV3", mode = "SYNC")
    public BridgeResult sendLogV3(@BridgeActivity ActivityHolder activity, @BridgeParam("__all_params__") JSONObject params) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, params}, this, changeQuickRedirect, false, 6372);
        if (proxy.isSupported) {
            return (BridgeResult) proxy.result;
        }
        JSONObject bridgeResultObj = new JSONObject();
        try {
            if (logEvent(activity.getActivity(), params)) {
                bridgeResultObj.put("code", 1);
            } else {
                bridgeResultObj.put("code", 0);
            }
        } catch (Exception e) {
            return BridgeResult.factory.error("error", bridgeResultObj);
        }
        return BridgeResult.factory.success(bridgeResultObj, "success");
    }

    /**
     * Only a String defaultValue is forwarded; numbers, booleans, objects or null register with an
     * empty value. The service takes desc before owner, so its argument order differs from the
     * bridge parameters.
     */
    @BridgeMethod(value = "registerExperiments", mode = "SYNC")
    public BridgeResult registerExperiments(@BridgeParam("key") String key, @BridgeParam("owner") String owner, @BridgeParam("desc") String desc, @BridgeParam("defaultValue") Object defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, owner, desc, defaultValue}, this, changeQuickRedirect, false, 6373);
        if (proxy.isSupported) {
            return (BridgeResult) proxy.result;
        }
        String value = "";
        if (defaultValue instanceof String) {
            value = (String) defaultValue;
        }
        ((IABTestService) ServiceManager.get().getService(IABTestService.class)).registerExperiment(key, desc, owner, value);
        return PageResultFactory.successWithData(new JSONObject());
    }

    @BridgeMethod(value = "getExperimentValue", mode = "SYNC")
    public BridgeResult getExperimentValue(@BridgeParam("key") String key, @BridgeParam("exposure") String exposure) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, exposure}, this, changeQuickRedirect, false, 6374);
        if (proxy.isSupported) {
            return (BridgeResult) proxy.result;
        }
        // A null value leaves result out of the object, because JSONObject.put drops a key when
        // given null.
        String experimentValue = ((IABTestService) ServiceManager.get().getService(IABTestService.class)).getExperimentValue(key);
        JSONObject bridgeResult = new JSONObject();
        try {
            bridgeResult.put("result", experimentValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return PageResultFactory.successWithData(bridgeResult);
    }

    @BridgeMethod(value = "trackHeader", mode = "SYNC")
    public BridgeResult trackHeader() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6375);
        if (proxy.isSupported) {
            return (BridgeResult) proxy.result;
        }
        // The headers string is passed through unchanged under data; a JSONException is only
        // printed, and the call still reports success.
        String secureHeaders = ((ISecureService) ServiceManager.get().getService(ISecureService.class)).getSecureHeaders();
        JSONObject bridgeResult = new JSONObject();
        try {
            bridgeResult.put("data", secureHeaders);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return PageResultFactory.successWithData(bridgeResult);
    }

    /**
     * Exposed as getUnionCommonParams. After the permission check it returns the buildCommonParams
     * object already serialised to a string under data, so the page has to parse it a second time.
     */
    @BridgeMethod(value = "getUnionCommonParams", mode = "SYNC")
    public BridgeResult getCommonHeader(@BridgeActivity ActivityHolder activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 6376);
        if (proxy.isSupported) {
            return (BridgeResult) proxy.result;
        }
        if (!permissionChecker.isAllowed(activity)) {
            return PageResultFactory.deniedResult("noPrivilege");
        }
        String p = buildCommonParams();
        JSONObject bridgeResult = new JSONObject();
        try {
            bridgeResult.put("data", p);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return PageResultFactory.successWithData(bridgeResult);
    }

    /**
     * Builds the common parameters as a flat JSON string. All puts share one try, so a failure
     * part way through keeps the keys already written, and the caller gets a partial object
     * instead of an error.
     */
    private String buildCommonParams() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6377);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("usdk_version", "1.1.2-bugfix");
            params.put("pkg_name", SdkCoreData.getInstance().getConfig().packageName);
            params.put("app_version", AppLog.getInitConfig().getVersion());
            params.put("game_type", CloudConfigManager.getInstance().getGameType());
            params.put("device_model", Build.MODEL);
            String version = Build.VERSION.RELEASE;
            // Long release strings are cut to their first 10 characters; for example, an
            // 11-character release keeps characters 0 to 9. fillCommonParams applies the same cut
            // to os_version.
            if (version != null && version.length() > 10) {
                version = version.substring(0, 10);
            }
            params.put("os_version", version);
            params.put("business_label", CloudConfigManager.getInstance().getBusinessLabel());
            params.put("app_id", SdkCoreData.getInstance().getConfig().appId);
            params.put("platform_app_id", 3176);
            params.put("passport_uid", GameSdkConfig.getsUserId());
            params.put("sdk_open_id", GameSdkConfig.getUniqueId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Writes into the caller's params instead of returning a new object. Only the first block,
     * covering locale, model and channel, swallows its exceptions. A failure in the later puts
     * propagates out as declared, and getAppInfo turns it into an error result.
     */
    protected void fillCommonParams(ActivityHolder activityHolder, JSONObject params, boolean isWhiteListUrl, Context context) throws Exception {
        if (PatchProxy.proxy(new Object[]{activityHolder, params, new Byte(isWhiteListUrl ? (byte) 1 : 0), context}, this, changeQuickRedirect, false, 6378).isSupported) {
            return;
        }
        try {
            String systemVersion = Build.VERSION.RELEASE;
            if (systemVersion != null && systemVersion.length() > 10) {
                systemVersion = systemVersion.substring(0, 10);
            }
            params.put("os_version", systemVersion);
            // sdk_language joins language and country with a hyphen; for example, en and US give
            // en-US. A locale without a country leaves a trailing hyphen.
            params.put("sdk_language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            params.put("app_region", Locale.getDefault().getCountry());
            params.put("device_type", Build.MODEL);
            // channel is written only when an Activity is present. The channel AppLogContext reads
            // from that Activity wins. When it is empty, the config's channel_data is used, then
            // the config's channel if channel_data is null, and bsdk when there is no config at
            // all.
            if (activityHolder != null && activityHolder.getActivity() != null) {
                String channelId = AppLogContext.getInstance().getPangoLinkChannel(activityHolder.getActivity());
                if (TextUtils.isEmpty(channelId)) {
                    if (SdkCoreData.getInstance().getConfig() == null) {
                        channelId = "bsdk";
                    } else if (SdkCoreData.getInstance().getConfig().channel_data == null) {
                        channelId = SdkCoreData.getInstance().getConfig().channel;
                    } else {
                        channelId = SdkCoreData.getInstance().getConfig().channel_data;
                    }
                }
                params.put("channel", channelId);
            }
        } catch (Exception e) {
        }
        params.put("platform", "0");
        params.put("install_id", AppLogContext.getInstance().getInstallId());
        // req_id is the current time in milliseconds as a string, so two calls in the same
        // millisecond get the same value.
        params.put("req_id", String.valueOf(System.currentTimeMillis()));
        params.put("open_id", GameSdkConfig.getUniqueId());
        params.put("openudid", GameSdkConfig.getUniqueId());
        params.put("version_name", AppInfoUtil.getAppVersionName(SdkCoreData.getInstance().getAppContext()));
        params.put("language", Locale.getDefault().getLanguage());
        params.put("device_id", AppLogContext.getInstance().getServerDeviceId());
        params.put("iid", AppLogContext.getInstance().getInstallId());
        params.put("device_platform", "android");
        params.put("access_token", GameSdkConfig.getAccessToken());
        if (FlavorUtilKt.isI18nFlavor()) {
            params.put("gsdk_version", "1.1.2-bugfix");
        } else {
            params.put("gsdk_version", "1.1.2-bugfix");
        }
        // channel_op and aid are added only once the SDK config is set, so earlier callers get an
        // object without them.
        if (SdkCoreData.getInstance().getConfig() != null) {
            params.put("channel_op", SdkCoreData.getInstance().getConfig().getChannelOp());
        }
        if (SdkCoreData.getInstance().getConfig() != null) {
            params.put("aid", SdkCoreData.getInstance().getConfig().appId);
        }
        // userid_b and user_type appear only when GsdkWebViewHelper holds user info.
        BsdkUserInfo u = GsdkWebViewHelper.INSTANCE.getBsdkUserInfo();
        if (u != null) {
            params.put("userid_b", u.getUserId());
            params.put("user_type", u.getUserType());
        }
        // The status bar height is truncated to an int. Both screen values are read from the
        // context argument, which getAppInfo passes as the holder's Activity.
        params.put("status_bar_height", (int) ScreenUtil.getStatusBarHeight(context));
        params.put("is_concave_screen", ScreenUtil.isConcaveScreen(context));
    }

    /**
     * Sends a page event to AppLog and reports whether a context was available. It returns true
     * for any non-null context, even when params is missing or fails to parse and nothing is sent.
     * For example, {"event":"tap","params":"{\"x\":1}"} sends event tap with {x:1}, while
     * {"event":"tap"} sends nothing and still returns true.
     */
    private boolean logEvent(Context context, JSONObject params) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, params}, this, changeQuickRedirect, false, 6379);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (context == null) {
            return false;
        }
        String event = params.optString("event");
        String eventParams = params.optString("params");
        // optString also accepts a nested object by returning its JSON text, which is parsed back
        // here; a parse failure is printed and the event is dropped.
        if (!TextUtils.isEmpty(eventParams)) {
            try {
                JSONObject object = new JSONObject(eventParams);
                AppLogContext.getInstance().onEventV3(event, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
