/*
 * Builds the common header fields that AppLog attaches to its events and records the current user
 * in GameSdkConfig. Both update methods assemble a fresh map from GameSdkConfig, SdkCoreData,
 * CloudConfigManager, AppLogContext and optional dyeing info, then pass it to
 * AppLog.setHeaderInfo. Only the location variant also stores it in headerInfo for getHeaderInfo.
 * The advertising id is read by reflection through IAdjustService, and getChannel picks a channel
 * name from the link channel or the SdkConfig fields.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.ugame.core.SdkConfig;
import com.bytedance.ugame.framework.module.applog.AppLogContext;
import com.bytedance.ugame.framework.module.network.log.timber.Timber;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ralrino.sdk.module.core.internal.applog.dyeing.DyeingInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Method;
import java.util.HashMap;

public class AppLogHeaderHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Both stay null if the interface class or its getAdid method cannot be found; the static
     * block swallows that failure.
     */
    private static Class iAdjustServiceClass;
    private static Method getAdidMethod;
    /**
     * Replaced only by updateLocationHeaderInfo, so getHeaderInfo returns the map from the most
     * recent location update, not from updateUserHeaderInfo.
     */
    private static HashMap<String, Object> headerInfo = new HashMap<String, Object>();
    private static DyeingInfo dyeingInfo = null;



    static {
        try {
            iAdjustServiceClass = Class.forName("com.bytedance.ugame.module.adjust.api.IAdjustService");
            getAdidMethod = iAdjustServiceClass.getDeclaredMethod("getAdid");
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null when reflection found no getAdid, and also when the service lookup or the
     * invocation throws; that exception is logged under "union".
     */
    public static String getAdid() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "8db27d355b72ff6dbd094b19cf2c962c");
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            if (getAdidMethod == null) {
                return null;
            }
            return (String) getAdidMethod.invoke(ServiceManager.get().getService(iAdjustServiceClass));
        } catch (Exception e) {

            Timber.tag("union").e(e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Stored statically and read by both update methods; when it is null, the three dyeing keys
     * are left out of the header.
     */
    public static void setDyeingInfo(DyeingInfo dyeingInfo) {
        AppLogHeaderHelper.dyeingInfo = dyeingInfo;
    }

    public static DyeingInfo getDyeingInfo() {
        return dyeingInfo;
    }




    /**
     * Saves the user id and login way into GameSdkConfig before building the header, so the values
     * read back below reflect this call.
     */
    public static void updateUserHeaderInfo(long userId, String mPreWay) {
        if (PatchProxy.proxy(new Object[]{new Long(userId), mPreWay}, null, changeQuickRedirect, true, "656dfd64f67a02bfe41cb0cb1c740d75").isSupported) {
            return;
        }
        GameSdkConfig.setsUserId(userId);
        GameSdkConfig.setLoginWay(mPreWay);
        HashMap<String, Object> map = new HashMap<>();
        // user_is_login is 0 when GameSdkConfig has an empty unique id, and 1 otherwise.
        map.put("user_is_login", TextUtils.isEmpty(GameSdkConfig.getUniqueId()) ? 0 : 1);
        map.put("unique_id", GameSdkConfig.getsUniqueIdLast());
        // A zero userId does not call AppLog.setUserID, so the id AppLog already holds is left
        // unchanged.
        if (userId != 0) {
            AppLog.setUserID(GameSdkConfig.getsUserId());
        }
        map.put("usdk_version", GameSdkConfig.SDK_VERSION);
        map.put("usdk_plugin_version", GameSdkConfig.PLUGIN_VERSION);
        //设置包名 app_package
        map.put("app_package", SdkCoreData.getInstance().getAppContext().getPackageName());
        //gametype
        map.put("game_type", CloudConfigManager.getInstance().getGameType());
        //设置did
        map.put("device_id", AppLogContext.getInstance().getServerDeviceId());
        //businessLabel
        map.put("business_label", CloudConfigManager.getInstance().getBusinessLabel());
        //设置appId
        map.put("app_id", SdkCoreData.getInstance().getConfig().appId);
        //染色info
        if (getDyeingInfo() != null) {
            map.put("game_platform_from_source", getDyeingInfo().gamePlatformFromSource);
            map.put("game_platform_from_group_id", getDyeingInfo().gamePlatformFromGroupId);
            // The boolean is sent as 1 or 0, not as true or false.
            map.put("is_official", getDyeingInfo().isOfficial ? 1 : 0);
        }
        if (SdkCoreData.appContext != null) {
            String channelId = AppLogContext.getInstance().getPangoLinkChannel(SdkCoreData.appContext);
            // channel_id is added only when the link channel is not blank; otherwise the key is
            // absent.
            if (StringUtils2.isNotBlank(channelId)) {
                map.put("channel_id", channelId);
            }
        }
        AppLog.setHeaderInfo(map);
    }

    /**
     * Same header as the user variant, but with country, province, city and channel_op, and
     * without the plugin version. The user id and login way are the ones already stored in
     * GameSdkConfig.
     */
    public static void updateLocationHeaderInfo(String country, String province, String city) {
        if (PatchProxy.proxy(new Object[]{country, province, city}, null, changeQuickRedirect, true, "f8d77798c709bd4fd29e0d4bd38cbf20").isSupported) {
            return;
        }
        long u = GameSdkConfig.getsUserId();
        GameSdkConfig.setsUserId(u);
        GameSdkConfig.setLoginWay(GameSdkConfig.getLoginWay());

        HashMap<String, Object> map = new HashMap<>();
        map.put("user_is_login", TextUtils.isEmpty(GameSdkConfig.getUniqueId()) ? 0 : 1);
        map.put("unique_id", GameSdkConfig.getsUniqueIdLast());
        map.put("country", country);
        map.put("province", province);
        map.put("city", city);

        map.put("usdk_version", GameSdkConfig.SDK_VERSION);
        map.put("app_package", SdkCoreData.getInstance().getAppContext().getPackageName());
        //gametype
        map.put("game_type", CloudConfigManager.getInstance().getGameType());
        //设置did
        map.put("device_id", AppLogContext.getInstance().getServerDeviceId());
        //businessLabel
        map.put("business_label", CloudConfigManager.getInstance().getBusinessLabel());
        //设置appId
        map.put("app_id", SdkCoreData.getInstance().getConfig().appId);
        if (u != 0) {
            AppLog.setUserID(GameSdkConfig.getsUserId());
        }

        // channel_op is added only when the SDK config is present.
        if (null != SdkCoreData.getInstance().getConfig()) {
            map.put("channel_op", SdkCoreData.getInstance().getConfig().getChannelOp());
        }

        //染色info
        if (getDyeingInfo() != null) {
            map.put("game_platform_from_source", getDyeingInfo().gamePlatformFromSource);
            map.put("game_platform_from_group_id", getDyeingInfo().gamePlatformFromGroupId);
            map.put("is_official", getDyeingInfo().isOfficial ? 1 : 0);
        }

        if (null != SdkCoreData.appContext) {
            String channelId = AppLogContext.getInstance().getPangoLinkChannel(SdkCoreData.appContext);
            if (StringUtils2.isNotBlank(channelId)) {
                map.put("channel_id", channelId);
            }
        }

        AppLog.setHeaderInfo(map);
        // Kept so getHeaderInfo can return this last location header.
        headerInfo = map;
    }



    /**
     * Returns "" when the context or the config is null.
     */
    public static String getChannel(Context context, SdkConfig sdkConfig) {
        String channel = "";
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, sdkConfig}, null, changeQuickRedirect, true, "5d867a6b5074bbd21af2a2107ddaacee");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (context != null && sdkConfig != null) {
            String cln = "tob";
            if (null != cln && cln.startsWith("cn")) {
                channel = AppLogContext.getInstance().getPangoLinkChannel(context);
                if (!TextUtils.isEmpty(channel)) {
                    return channel;
                }
                if (!TextUtils.isEmpty(sdkConfig.channel_data)) {
                    channel = sdkConfig.channel_data;
                } else {
                    channel = StringUtils2.isBlank(sdkConfig.channel) ? "bsdk" : sdkConfig.channel;
                }
                return channel;
            } else {

                // A non-empty link channel wins. Otherwise channel_data is used when non-empty,
                // then channel, and "GooglePlay" when channel is blank. For example, empty
                // channel_data and channel "abc" give "abc".
                channel = AppLogContext.getInstance().getPangoLinkChannel(context);
                if (!TextUtils.isEmpty(channel)) {
                    return channel;
                }
                if (!TextUtils.isEmpty(sdkConfig.channel_data)) {
                    channel = sdkConfig.channel_data;
                } else {
                    channel = StringUtils2.isBlank(sdkConfig.channel) ? "GooglePlay" : sdkConfig.channel;
                }
                return channel;
            }
        } else {
            channel = "";
        }
        return channel;
    }


    /**
     * Returns the stored map itself, not a copy; it starts as an empty map.
     */
    public static HashMap<String, Object> getHeaderInfo() {
        return headerInfo;
    }
}
