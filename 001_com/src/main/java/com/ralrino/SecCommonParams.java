/*
 * Builds a hex-encoded string of device, app and user parameters. buildSecParams gets the network
 * layer's common query parameters and turns each key=value pair into a JSON field. Keys found in
 * KEY_ALIASES are renamed, and the URL-encoded JSON in intl_info is expanded into separate fields.
 * It then adds package, SDK version, OS, timezone offset, user and custom fields. The JSON text's
 * bytes go through the meta call with SEC_META_ID, and HexUtil hex-encodes the returned bytes.
 * User fields come from the provider passed to setUserInfoProvider and are empty strings until one
 * is set.
 */
package com.ralrino;

import com.bytedance.ralrino.framework.module.util.FlavorUtilKt;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ralrino.sdk.module.core.internal.network.ttnet.TTNetUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SecCommonParams {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG_SEC_COMMON="sec_common";
    private static BsdkUserInfo userInfoProvider;
    private static final int SEC_META_ID = 601;
    /**
     * A dummy URL handed to addCommonParams; every occurrence is removed from the result, leaving
     * the parameter text that is then split on & and =.
     */
    private static final String URL_PLACEHOLDER = "url_placeholder?";
    /**
     * Maps incoming parameter names to the field names written to the JSON; names absent here are
     * written unchanged.
     */
    private static final Map<String,String> KEY_ALIASES = new HashMap<>();

    public static void setUserInfoProvider(BsdkUserInfo provider) {
        userInfoProvider=provider;
    }
    static {
        KEY_ALIASES.put("aid","app_id");
        KEY_ALIASES.put("iid","app_install_id");
        KEY_ALIASES.put("channel","app_channel");
        KEY_ALIASES.put("version_name","app_version");
        KEY_ALIASES.put("device_type","device_model");
        KEY_ALIASES.put("ac","access");
        KEY_ALIASES.put("timezone_name","tz_name");
        KEY_ALIASES.put("sys_region","region");
        KEY_ALIASES.put("openudid","open_udid");
    }

    public static String buildSecParams() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6579);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            String commonParam =
                    TTNetUtil.addCommonParams(URL_PLACEHOLDER, true, null).replace(URL_PLACEHOLDER, "");
            Timber.tag(TAG_SEC_COMMON).d(commonParam);
            String[] params = commonParam.split("&");
            JSONObject jsonObject = new JSONObject();
            for (String param : params) {
                // Only pairs that split into exactly two parts are kept. "aid=5" becomes app_id
                // "5", while "a=" (one part) and "a=b=c" (three parts) are dropped. Values other
                // than intl_info are stored as they appear, without URL decoding.
                String[] keyValuePair = param.split("=");
                if (keyValuePair.length == 2 && keyValuePair[0] != null) {
                    try {
                        if ("intl_info".equals(keyValuePair[0])) {
                            putIntlInfo(jsonObject, keyValuePair);
                        } else {
                            putAliasedParam(jsonObject, keyValuePair[0], keyValuePair[1]);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // These puts overwrite any same-named fields taken from the common parameters. In the
            // CN flavor, app_package comes from the config's packageName and is skipped when the
            // config is null; otherwise it comes from the app context.
            try {
                if (FlavorUtilKt.isCnFlavor()) {
                    if (SdkCoreData.getInstance().getConfig() != null) {
                        jsonObject.put("app_package",SdkCoreData.getInstance().getConfig().packageName);
                    }
                    jsonObject.put("sdk_version", "1.1.2-bugfix");
                } else {
                    jsonObject.put("app_package", SdkCoreData.getInstance().getAppContext().getPackageName());
                    jsonObject.put("sdk_version", "1.1.2-bugfix");
                }
                jsonObject.put("real_package_name", SdkCoreData.getInstance().getAppContext().getPackageName());
                jsonObject.put("os_name", "android");
                // The raw offset in milliseconds divided by 1000 gives seconds; for example, UTC+8
                // gives 28800000 / 1000 = "28800". Daylight saving is not included.
                jsonObject.put("tz_offset", String.valueOf(TimeZone.getDefault().getRawOffset() / 1000));
                if (userInfoProvider != null) {
                    jsonObject.put("userid_b", userInfoProvider.getUserId());
                    jsonObject.put("user_type",userInfoProvider.getUserType());
                } else {
                    jsonObject.put("userid_b", "");
                    jsonObject.put("user_type","");
                }
                jsonObject.put("custom", TTNetUtil.getCustomParams());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Timber.tag(TAG_SEC_COMMON).d(jsonObject.toString());
            // The JSON text's bytes, in the default charset, are passed along with SEC_META_ID. A
            // null result makes the method return null through HexUtil.
            byte[] bytes = (byte[]) com.ss.sys.ces.a.meta(SEC_META_ID, null, jsonObject.toString().getBytes());
            String result = HexUtil.byteArrayToHexStr(bytes);
            Timber.tag(TAG_SEC_COMMON).d(result);
            return result;
        }
    }

    /**
     * Decodes the URL-encoded value and parses it as a JSON object. If decoding fails, the value
     * stays empty, parsing throws JSONException, and the caller skips the pair without adding any
     * of its fields.
     */
    private static void putIntlInfo(JSONObject jsonObject, String[] keyValuePair) throws JSONException {
        if (PatchProxy.proxy(new Object[]{jsonObject, keyValuePair}, null, changeQuickRedirect, true, 6580).isSupported) {
            return;
        } else {
            String value = "";
            try {
                value = URLDecoder.decode(keyValuePair[1], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            JSONObject intlInfo = new JSONObject(value);
            Timber.tag(TAG_SEC_COMMON).d(intlInfo.toString());
            Iterator<String> iterator = intlInfo.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each inner key goes through the same alias mapping, so sys_region becomes
                // region. opt keeps the value's JSON type instead of turning it into a string.
                putAliasedParam(jsonObject, key, intlInfo.opt(key));
            }
        }
    }

    private static void putAliasedParam(JSONObject jsonObject, String key, Object value) throws JSONException{
        if (PatchProxy.proxy(new Object[]{jsonObject, key, value}, null, changeQuickRedirect, true, 6581).isSupported) {
            return;
        } else {
            // When two inputs map to the same field, such as aid and app_id, the one written last
            // wins.
            String aliasKey = KEY_ALIASES.get(key);
            if (aliasKey != null) {
                jsonObject.put(aliasKey, value);
            } else {
                jsonObject.put(key, value);
            }
        }
    }
}
