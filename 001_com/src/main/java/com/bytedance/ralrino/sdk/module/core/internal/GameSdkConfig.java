/*
 * Keeps process-wide login and role state in static fields behind static getters and setters. The
 * adid and the last non-empty unique id are also written to shared preferences through SpUtil, so
 * their getters fall back to the stored copy when the in-memory value is blank, for example after
 * a restart. A non-empty id given to setUniqueId is stored, saved as the last id, and passed along
 * with the current user id and login way to AppLogHeaderManager.
 */
package com.bytedance.ralrino.sdk.module.core.internal;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ralrino.framework.module.util.SpUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.AppLogHeaderManager;
import com.ralrino.StringUtils;

public class GameSdkConfig {
    /**
     * Read by PatchProxy at the start of setUniqueId and the adid and last-id methods; an
     * installed patch can replace their behavior.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final int OVERSEA_AID = 1782;
    public static final int DOMESTIC_AID = 1781;

    public static final int UNION_AID = 180127; //联运 aid
    public static final String UNION_CLIENT_KEY = "YOUR_UNION_CLIENT_KEY";
    public static final String UNION_APPID ="YOUR_UNION_APP_ID";//联运 在 toutiao 开放平台申请的应用id
    public static final int DOMESTIC_SDK_APP_ID = 180440; //国内联运sdkApp
    public static final int OVERSEA_SDK_APP_ID = 2293; //海外联运sdkApp

    public static final String GLOBAL_SDK_VERSION = "1.1.2-bugfix";
    public static final String SDK_VERSION = "1.1.2-bugfix";
    public static final int SDK_VERSION_CODE = 11201;

    //用于当前安装的 usdk_plugin 版本
    public static int PLUGIN_VERSION = -1;


    /**
     * Overwritten by every setUniqueId call, even with an empty value, and never persisted, unlike
     * uniqueIdLast.
     */
    private static String uniqueId = "";
    private static String accessToken = "";
    private static String adid = "";
    /**
     * Unset until saveUniqueIdLast runs in this process, so getsUniqueIdLast reads shared
     * preferences until then.
     */
    private static String uniqueIdLast;

    private static long userId;
    private static String loginWay;

    public static String serverID = "";
    public static String roleId = "";
    public static String roleName = "";

    private static String userCreateTime = "";
    private static boolean isVerify = false;

    /**
     * Set the user id and login way first if the log header should carry them, since this reads
     * their current values. Returns true only for a non-empty id.
     */
    public static boolean setUniqueId(String uniqueId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uniqueId}, null, changeQuickRedirect, true, 6927);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Log.i("union", "setUniqueId:" + TextUtils.isEmpty(uniqueId));
        if (!TextUtils.isEmpty(uniqueId)) {
            GameSdkConfig.uniqueId = uniqueId;
            saveUniqueIdLast(uniqueId);
            AppLogHeaderManager.setUserInfo(getsUserId(), getLoginWay());
            return true;
        } else {
            // An empty or null id still replaces the current one, but the saved last id is kept,
            // so getsUniqueIdLast can still return it.
            GameSdkConfig.uniqueId = uniqueId;
            return false;
        }
    }

    public static String getUniqueId() {
        return uniqueId;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String accessToken) {
        GameSdkConfig.accessToken = accessToken;
    }

    public static void setAdid(String adid) {
        if (PatchProxy.proxy(new Object[]{adid}, null, changeQuickRedirect, true, 6928).isSupported) {
            return;
        }
        GameSdkConfig.adid = adid;
        // Write-through to shared preferences lets getAdid recover the value after a restart;
        // SdkCoreData must already hold an app context.
        SpUtil.setSharedPreferences(RocketConstants.ADID, adid, SdkCoreData.getInstance().getAppContext());
    }

    public static String getAdid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6929);
        if (result.isSupported) {
            return (String) result.result;
        } else if (!StringUtils.isBlank(GameSdkConfig.adid)) {
            return GameSdkConfig.adid;
        } else {
            return SpUtil.getSharedPreferences(RocketConstants.ADID, SdkCoreData.getInstance().getAppContext(), "");
        }
    }

    public static String getsUniqueIdLast() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6930);
        if (result.isSupported) {
            return (String) result.result;
        } else if (!StringUtils.isBlank(uniqueIdLast)) {
            return uniqueIdLast;
        } else {
            return SpUtil.getSharedPreferences(RocketConstants.UNIQUE_ID_LAST, SdkCoreData.getInstance().getAppContext(), "");
        }
    }

    private static void saveUniqueIdLast(String uniqueIdLast) {
        if (PatchProxy.proxy(new Object[]{uniqueIdLast}, null, changeQuickRedirect, true, 6931).isSupported) {
            return;
        }
        GameSdkConfig.uniqueIdLast = uniqueIdLast;
        SpUtil.setSharedPreferences(RocketConstants.UNIQUE_ID_LAST, uniqueIdLast, SdkCoreData.getInstance().getAppContext());
    }

    /**
     * Not persisted, so it resets to 0 on restart; setUniqueId reports this value to
     * AppLogHeaderManager.
     */
    public static long getsUserId() {
        return GameSdkConfig.userId;
    }

    public static void setsUserId(long userId) {
        GameSdkConfig.userId = userId;
    }

    public static String getLoginWay() {
        return loginWay;
    }

    public static void setLoginWay(String loginWay) {
        GameSdkConfig.loginWay = loginWay;
    }

    public static String getUserCreateTime() {
        return userCreateTime;
    }

    public static void setUserCreateTime(String userCreateTime) {
        GameSdkConfig.userCreateTime = userCreateTime;
    }

    public static boolean getsIsVerify() {
        return isVerify;
    }

    public static void setsIsVerify(boolean isVerify) {
        GameSdkConfig.isVerify = isVerify;
    }
}
