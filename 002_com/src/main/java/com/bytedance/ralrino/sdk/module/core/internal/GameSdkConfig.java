/*
 * Keeps the SDK's process-wide session and identity values in static fields, alongside fixed app
 * ids and version strings. setUniqueId is the main path: a non-empty id is stored, persisted as
 * the last id in SharedPreferences, and pushed to AppLog together with the current userId and
 * loginWay, so those two should be set before it. getAdid and getsUniqueIdLast prefer the
 * in-memory value and fall back to SharedPreferences, which lets them survive a process restart.
 * resetUserInfo clears the session but leaves the last id in place. Several methods first defer to
 * the PatchProxy hook.
 */
package com.bytedance.ralrino.sdk.module.core.internal;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.ralrino.framework.module.util.SpUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.AppLogHeaderHelper;
import com.ralrino.StringUtils2;
import com.ralrino.UserCreateTimeHolder;

public class GameSdkConfig {
    /**
     * Static hook checked by the proxied methods; when a call reports isSupported, its result is
     * returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public final static int DOMESTIC_AID = 1781;
    public final static int OVERSEA_AID = 1782;
    public final static int UNION_AID = 180127;
    public final static int M_AID = 190850;

    public final static String UNION_CLIENT_KEY = "YOUR_UNION_CLIENT_KEY";
    public final static String M_CLIENT_KEY = "YOUR_M_CLIENT_KEY";

    public final static String UNION_APPID = "YOUR_UNION_APPID";
    public final static String M_APPID = "YOUR_M_APPID" ;

    public final static int DOMESTIC_SDK_APP_ID = 180440;
    public final static int OVERSEA_SDK_APP_ID = 2293;

    /**
     * Unlike the ids above, these version values are not final, so they can be reassigned while
     * running.
     */
    public  static String GLOBAL_SDK_VERSION = "1.5.0.0";

    public  static String SDK_VERSION = "1.5.0.0";

    public  static int SDK_VERSION_CODE = 15000;

    public static int PLUGIN_VERSION = -1;



    public static String channel = "multiface";


    private static String uniqueId = "";

    private static String accessToken = "";

    private static String adid = "";

    /**
     * In-memory copy of the value persisted under RocketConstants.UNIQUE_ID_LAST; only
     * setUniqueIdLast, called from setUniqueId, writes it.
     */
    private static String uniqueIdLast;

    private static long userId;
     private static String loginWay;
    public static String  serverID= "";
    public static String roleId= "";
    public static String roleName= "";




    private static  String  userCreateTime="";

    private static boolean isVerify=false;

    public static boolean setUniqueId(String uniqueId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uniqueId}, null, changeQuickRedirect, true, "a191b40a6040b77d9d9b7c53ce9d028b");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Log.i("union", "setUniqueId:" + TextUtils.isEmpty(uniqueId)
        );
        // An empty id is still stored so that getUniqueId reflects the clear, but the last id,
        // AppLog and the headers are left untouched, and false reports that nothing was
        // registered.
        if (TextUtils.isEmpty(uniqueId)) {

            GameSdkConfig.uniqueId = uniqueId;
            return false;
        } else {
            GameSdkConfig.uniqueId = uniqueId;
            GameSdkConfig.setUniqueIdLast(uniqueId);
            // 设置之后需要去应用埋点上刷新一下用户id
            AppLog.setUserUniqueID(uniqueId);
            // Reads userId and loginWay as they are at this moment; setting them after this call
            // does not update the headers here.
            AppLogHeaderHelper.updateUserHeaderInfo(GameSdkConfig.getsUserId(),GameSdkConfig.getLoginWay());
            return true;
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
    public static void setAdid(String Adid) {
        if (PatchProxy.proxy(new Object[]{Adid}, null, changeQuickRedirect, true, "f539e35e27b87f54412e01992ded9da8").isSupported) {
            return;
        }
        GameSdkConfig.adid = Adid;
        SpUtil.setSharedPreferences(RocketConstants.ADID,Adid, SdkCoreData.getInstance().getAppContext());
    }

    public static String  getAdid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "b2d51df24aa22908710d7f77f2cd685f");
        if (result.isSupported) {
            return (String) result.result;
        }

        if (!StringUtils2.isBlank(adid)) {
            return  adid;
        }
        // Falls back to the persisted value, with the empty string as default, when the cached
        // adid is blank, for example in a newly started process where the field is still "".
        return  SpUtil.getSharedPreferences(RocketConstants.ADID,SdkCoreData.getInstance().getAppContext(),"");
    }

    public static String getsUniqueIdLast() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "d4f5306c1ca0002d8faa3d31d285aa5e");
        if (result.isSupported) {
            return (String) result.result;
        }
        if (!StringUtils2.isBlank(GameSdkConfig.uniqueIdLast)) {
            return uniqueIdLast;
        }
        // Same fallback as getAdid, reading the key that setUniqueIdLast writes.
        return  SpUtil.getSharedPreferences(RocketConstants.UNIQUE_ID_LAST,SdkCoreData.getInstance().getAppContext(),"");
    }

    private static void setUniqueIdLast(String uniqueIdLast) {
        if (PatchProxy.proxy(new Object[]{uniqueIdLast}, null, changeQuickRedirect, true, "561447dc52a851e132651299d7ffb1ba").isSupported) {
            return;
        }
        GameSdkConfig.uniqueIdLast = uniqueIdLast;
        SpUtil.setSharedPreferences(RocketConstants.UNIQUE_ID_LAST,uniqueIdLast, SdkCoreData.getInstance().getAppContext());
    }

    public static long  getsUserId() {
        return userId;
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

    public static void setsIsVerify(boolean sIsVerify) {
        isVerify = sIsVerify;
    }

    //重置用户信息
    public static void resetUserInfo(){
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "a0dd68ceab0ed6eb9fd7081b71f1e91d").isSupported) {
            return ;
        }
        // Clears the create time held by UserCreateTimeHolder, not this class's own userCreateTime
        // field, which keeps its value.
        UserCreateTimeHolder.setUserCreateTime("");
        // Passing an empty id takes the false branch of setUniqueId, so uniqueIdLast and its
        // stored copy survive the reset.
        GameSdkConfig.setUniqueId("");
        GameSdkConfig.setsUserId(0);
        GameSdkConfig.setAccessToken("");
    }
}
