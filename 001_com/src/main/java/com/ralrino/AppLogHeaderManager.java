/*
 * Keeps the analytics header that AppLog sends in step with the signed-in user and location, and
 * resolves the install channel. setUserInfo and setLocationInfo both write the user id and login
 * way into GameSdkConfig. Each builds a fresh header map from GameSdkConfig, SdkCoreData,
 * CloudConfigManager and AppLogContext and passes it to AppLog.setHeaderInfo; only setLocationInfo
 * also keeps that map for getHeaderInfo. The getAdid method of the adjust service is looked up
 * once by reflection when the class loads and is called through ServiceManager on demand.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.ugame.core.SdkConfig;
import com.bytedance.ugame.framework.module.applog.AppLogContext;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Method;
import java.util.HashMap;

import timber.log.Timber;

public class AppLogHeaderManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Starts empty and is replaced only by setLocationInfo; getHeaderInfo hands out this same map
     * object.
     */
    private static HashMap<String, Object> headerInfo = new HashMap<>();
    private static Method getAdidMethod;
    private static Class adjustServiceClass;

    static {
        // Resolves the adjust interface and its getAdid method by name; if either is absent,
        // getAdidMethod stays null and getAdid returns null instead of throwing.
        try {
            adjustServiceClass = Class.forName("com.bytedance.ralrino.module.adjust.api.IAdjustService");
            getAdidMethod = adjustServiceClass.getDeclaredMethod("getAdid");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAdid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6986);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            if (getAdidMethod == null) {
                return null;
            }
            // Calls getAdid on the service instance registered for the adjust interface; any
            // exception is logged under the union tag and yields null.
            return (String) getAdidMethod.invoke(ServiceManager.get().getService(adjustServiceClass));
        } catch (Exception e) {
            Timber.tag("union").e(e.getLocalizedMessage());
            return null;
        }
    }

    public static void setUserInfo(long userid, String loginType) {
        if (PatchProxy.proxy(new Object[]{new Long(userid), loginType}, null, changeQuickRedirect, true, 6987).isSupported) {
            return;
        }
        GameSdkConfig.setsUserId(userid);
        GameSdkConfig.setLoginWay(loginType);
        HashMap<String, Object> userInfoList = new HashMap<>();
        // user_is_login is 1 when GameSdkConfig holds a non-empty unique id and 0 otherwise,
        // whatever the userid argument is.
        userInfoList.put("user_is_login", (TextUtils.isEmpty(GameSdkConfig.getUniqueId())) ? 0 : 1);
        userInfoList.put("unique_id", GameSdkConfig.getsUniqueIdLast());
        // A userid of 0 leaves AppLog's user id as it was, but the header is still updated.
        if (userid != 0) {
            AppLog.setUserID(GameSdkConfig.getsUserId());
        }
        userInfoList.put("usdk_version", "1.1.2-bugfix");
        userInfoList.put("usdk_plugin_version", GameSdkConfig.PLUGIN_VERSION);
        userInfoList.put("app_package", SdkCoreData.getInstance().getAppContext().getPackageName());
        userInfoList.put("game_type", CloudConfigManager.getInstance().getGameType());
        userInfoList.put("device_id", AppLogContext.getInstance().getServerDeviceId());
        userInfoList.put("business_label", CloudConfigManager.getInstance().getBusinessLabel());
        userInfoList.put("app_id", SdkCoreData.getInstance().getConfig().appId);
        // Replaces AppLog's header with this map but leaves headerInfo as it was.
        AppLog.setHeaderInfo(userInfoList);
    }

    public static void setLocationInfo(String country, String province, String city) {
        if (PatchProxy.proxy(new Object[]{country, province, city}, null, changeQuickRedirect, true, 6988).isSupported) {
            return;
        }
        // Reads back the current user id and login way and writes them back unchanged, so this
        // call does not change who is signed in.
        long userid = GameSdkConfig.getsUserId();
        GameSdkConfig.setsUserId(userid);
        GameSdkConfig.setLoginWay(GameSdkConfig.getLoginWay());
        HashMap<String, Object> userInfoList = new HashMap<>();
        userInfoList.put("user_is_login", (TextUtils.isEmpty(GameSdkConfig.getUniqueId())) ? 0 : 1);
        userInfoList.put("unique_id", GameSdkConfig.getsUniqueIdLast());
        userInfoList.put("country", country);
        userInfoList.put("province", province);
        userInfoList.put("city", city);
        userInfoList.put("usdk_version", "1.1.2-bugfix");
        userInfoList.put("app_package", SdkCoreData.getInstance().getAppContext().getPackageName());
        userInfoList.put("game_type", CloudConfigManager.getInstance().getGameType());
        userInfoList.put("device_id", AppLogContext.getInstance().getServerDeviceId());
        userInfoList.put("business_label", CloudConfigManager.getInstance().getBusinessLabel());
        userInfoList.put("app_id", SdkCoreData.getInstance().getConfig().appId);
        if (userid != 0) {
            AppLog.setUserID(GameSdkConfig.getsUserId());
        }
        // channel_op is added only when SdkCoreData has a config.
        if (SdkCoreData.getInstance().getConfig() != null) {
            userInfoList.put("channel_op", SdkCoreData.getInstance().getConfig().getChannelOp());
        }
        AppLog.setHeaderInfo(userInfoList);
        // Keeps the map so getHeaderInfo returns the header from the latest setLocationInfo call.
        headerInfo = userInfoList;
    }

    /**
     * Returns an empty string when either the context or the config is null.
     */
    public static String getChannel(Context context, SdkConfig config) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, config}, null, changeQuickRedirect, true, 6989);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (context == null || config == null)
            return "";
        if (null != "tob" && "tob".startsWith("cn")) {
            //pango优先
            String channel = AppLogContext.getInstance().getPangoLinkChannel(context);
            if (!TextUtils.isEmpty(channel))
                return channel;
            if (!TextUtils.isEmpty(config.channel_data))
                return config.channel_data;
            return StringUtils.isBlank(config.channel) ? "bsdk" : config.channel;
        }
        //pango优先
        String channel = AppLogContext.getInstance().getPangoLinkChannel(context);
        if (!TextUtils.isEmpty(channel))
            return channel;
        if (!TextUtils.isEmpty(config.channel_data))
            return config.channel_data;
        return StringUtils.isBlank(config.channel) ? "GooglePlay" : config.channel;
    }

    public static HashMap<String, Object> getHeaderInfo() {
        return headerInfo;
    }
}
