/*
 * Sets up hot-fix patch fetching for the SDK. initHotfix builds a HotfixConfig that supplies the
 * application, process flag, SDK version, channel and device id and sends the patch request over
 * HTTP, plus a HotfixListener that only logs. It then hands both to HotfixManager with a one-hour
 * poll interval. Channel and device id come from getChannel2 and getDeviceId2, and
 * normalizeVersion turns the SDK version into the digit form sent in the query. Most methods first
 * ask PatchProxy whether a patch replaces them and, if isSupported is true, return the patched
 * result instead of running their own body.
 */
package com.ralrino;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.ugame.framework.module.applog.AppLogContext;
import com.bytedance.ugame.framework.module.network.log.timber.Timber;
import com.bytedance.ralrino.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ralrino.sdk.module.core.internal.network.ttnet.TTNetUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.ConfigParserCommon.ConfigResult;

public class CachePatchInitializer {
    /**
     * Redirect hook read by the PatchProxy.proxy calls in this class's static methods; the
     * anonymous classes below declare their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Sent as the aid query parameter in postRequest, next to haid, which carries the configured
     * appId.
     */
    private static int AID = Integer.valueOf("3176");

    /**
     * 1.1.0-beta -> 110
     */
    private static String normalizeVersion(String version) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{version}, null, changeQuickRedirect, true, "c0a27040a0aeadf01fdf177c54d89246");
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            // Keeps only the text before the first '-', or, if there is none, before the first
            // '_'; e.g. "2.3.1_rc" becomes "2.3.1". A null version throws NullPointerException
            // here.
            if (version.contains("-")) {
                version = version.substring(0, version.indexOf("-"));
            } else if (version.contains("_")) {
                version = version.substring(0, version.indexOf("_"));
            }

            return version.replaceAll("\\.", "");
        }
    }

    /**
     * Does nothing when context or configResult is null. The config and listener capture context,
     * configResult and isMain, so every later channel and device lookup uses these same objects.
     */
    public static void initHotfix(final Context context, final ConfigResult configResult, final boolean isMain) {
        if (PatchProxy.proxy(new Object[]{context, configResult, new Byte(isMain ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "83403d5732a51f7ebc42b1042cef4142").isSupported) {
            return;
        }
        if (context != null && configResult != null) {
            // Values are read from SdkCoreData and AppLogContext at each call, not cached at init.
            HotfixConfig hotfixConfig = new HotfixConfig() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                @NonNull
                public Application getApplication() {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "eb7bbf022b15466081b20f0db1944641");
                    // The stored app context is cast to Application, so it must be one or this
                    // throws ClassCastException.
                    return proxyResult.isSupported ? (Application) proxyResult.result : (Application) SdkCoreData.getInstance().getAppContext();
                }

                @Override
                public boolean isMainProcess() {
                    return isMain;
                }

                @Override
                @NonNull
                public String getAppVersionName() {
                    return GameSdkConfig.SDK_VERSION;
                }

                @Override
                public int getVersionCode() {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "649dde361a564f6be1457acb52a6f715");
                    // Parses the configured appId string as the version code; a null config or a
                    // non-numeric appId makes this throw.
                    return proxyResult.isSupported ? (Integer) proxyResult.result : Integer.valueOf(SdkCoreData.getInstance().getConfig().appId);
                }

                @Override
                public String getChannel() {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "37f65a862d096044c2bca83fbe88e0a1");
                    return proxyResult.isSupported ? (String) proxyResult.result : CachePatchInitializer.getChannel2(context, configResult);
                }

                @Override
                public String getDeviceId() {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "060da62eaa617006fad18322f437b9d6");
                    return proxyResult.isSupported ? (String) proxyResult.result : CachePatchInitializer.getDeviceId2(context);
                }

                @Override
                @Nullable
                public String getUserId() {
                    // The same constant user id is reported for every request.
                    return "cachepatch";
                }

                @Override
                @Nullable
                public String postRequest(int method, @NonNull String url, @NonNull byte[] body, @NonNull String cType) throws Exception {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(method), url, body, cType}, this, changeQuickRedirect, false, "dd3edd727fc55a43112c5af095c2feb1");
                    if (proxyResult.isSupported) {
                        return (String) proxyResult.result;
                    } else {
                        // Returns null without sending anything when there is no config, no appId
                        // or no device id, since the query string needs all three.
                        boolean isSdkConfigError = SdkCoreData.getInstance().getConfig() == null || TextUtils.isEmpty(SdkCoreData.getInstance().getConfig().appId);
                        if (isSdkConfigError) {
                            return null;
                        } else if (TextUtils.isEmpty(CachePatchInitializer.getDeviceId2(context))) {
                            return null;
                        } else {
                            // The device id is sent as TTNetUtil.longHashCode of the raw id;
                            // version_code and update_version_code both use normalizeVersion,
                            // while gsdk_version carries the unmodified string. Values are
                            // concatenated without URL encoding, and the query starts with '?', so
                            // url should carry no query of its own.
                            String addParams = "?device_id=" + TTNetUtil.longHashCode(CachePatchInitializer.getDeviceId2(context)) + "&channel=" + CachePatchInitializer.getChannel2(context, configResult) + "&aid=" + CachePatchInitializer.AID + "&haid=" + SdkCoreData.getInstance().getConfig().appId + "&version_code=" + CachePatchInitializer.normalizeVersion(GameSdkConfig.SDK_VERSION) + "&device_platform=android&os_api=" + Build.VERSION.SDK_INT + "&os_version=" + Build.VERSION.RELEASE + "&update_version_code=" + CachePatchInitializer.normalizeVersion(GameSdkConfig.SDK_VERSION) + "&gsdk_version=" + GameSdkConfig.SDK_VERSION;
                            url = url + addParams;
                            // Both the Content-Type header and the body's media type come from
                            // cType.
                            DownloadRequest request = (new DownloadRequest.Builder())
                                    .url(url)
                                    .header("Content-Type", cType)
                                    .post(RequestBody.create(MediaType.parse(cType), "{}"))
                                    .build();
                            // Returns the response body as a string; any exception from building
                            // or executing the call reaches the caller, as postRequest declares
                            // throws Exception.
                            return (new DownloadClient.HttpClientBuilder()).build()
                                    .newCall(request)
                                    .execute()
                                    .body()
                                    .string();
                        }
                    }
                }
            };
            // Every callback only writes a log line under the gsdk_hotfix tag and changes no
            // state.
            HotfixListener listener = new HotfixListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPatchResult(boolean isPatchSuccess, Patch patch) {
                    if (PatchProxy.proxy(new Object[]{new Byte(isPatchSuccess ? (byte) 1 : (byte) 0), patch}, this, changeQuickRedirect, false, "3a5d0b5db4a8c6c9e9aca7067fa1b569").isSupported) {
                        return;
                    }
                    if (isPatchSuccess) {
                        Timber.tag("gsdk_hotfix").d("get patch success");
                    } else {
                        Timber.tag("gsdk_hotfix").d("get patch fail");
                    }
                }

                @Override
                public void onDownloaded(String filePath) {
                    if (PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, "7c44a190eb708d92bf0f034b48f8fb7c").isSupported) {
                        return;
                    }
                    Timber.tag("gsdk_hotfix").e("patch process fail = " + filePath);
                }

                @Override
                public void onError(int code, String info) {
                    if (PatchProxy.proxy(new Object[]{new Integer(code), info}, this, changeQuickRedirect, false, "f27e2e2381692bf8deea7986650afb7f").isSupported) {
                        return;
                    }
                    // Codes 0, 1 and 2 each log a message and any other code is ignored; case 2 is
                    // last, so it needs no break.
                    switch(code) {
                        case 0:
                            Timber.tag("gsdk_hotfix").d("start download patch");
                            break;
                        case 1:
                            Timber.tag("gsdk_hotfix").d("during download patch");
                            break;
                        case 2:
                            Timber.tag("gsdk_hotfix").d("fail download patch");
                    }
                }

                @Override
                public void onInstalled(String patchInfo) {
                    if (PatchProxy.proxy(new Object[]{patchInfo}, this, changeQuickRedirect, false, "92216bb0d7e5b9fd0e5de54746ec390f").isSupported) {
                        return;
                    }
                    Timber.tag("gsdk_hotfix").d("patch info = " + patchInfo);
                }
            };
            // init must come before refreshIfDue, which asks for a patch at once (the first call after
            // init always syncs) instead of waiting one poll interval.
            HotfixManager.getInstance().init(hotfixConfig, listener);
            // 60 * 60 * 1000 = 3,600,000 ms, one hour between polls.
            HotfixManager.getInstance().setIntervalMs(60 * 60 * 1000L);
            HotfixManager.getInstance().refreshIfDue();
        }
    }

    /**
     * Ignores context. The value can be empty, which postRequest checks before building the URL.
     */
    public static String getDeviceId2(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "bcce67fc901cca2cb726a0882f6e6b5a");
        return proxyResult.isSupported ? (String) proxyResult.result : AppLogContext.getInstance().getServerDeviceId();
    }

    /**
     * Ignores context; configResult and its sdkConfig must be non-null, because the channel is
     * read directly from sdkConfig.getChannelOp().
     */
    public static String getChannel2(Context context, ConfigResult configResult) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, configResult}, null, changeQuickRedirect, true, "51562f994ab9597e6819fc2240864b81");
        return proxyResult.isSupported ? (String) proxyResult.result : configResult.sdkConfig.getChannelOp();
    }
}
