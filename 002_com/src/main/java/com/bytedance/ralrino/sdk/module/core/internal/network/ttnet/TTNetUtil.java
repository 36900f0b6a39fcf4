/*
 * Builds the query string that the SDK appends to outgoing request URLs. addCommonParams first
 * lets AppLogContext add its own parameters. It then fills a map with account, device, locale and
 * build values, rewrites plugin-config URLs through addPluginConfigParams, and URL-encodes the map
 * onto the end. Two of the map values are JSON strings: intl_info from getIntlInfo and custom from
 * getCustomParams. The static fields set through init, setLocationContext and
 * setBsdkUserInfoContext feed those JSON values; until they are set, they contribute empty
 * strings.
 */
package com.bytedance.ralrino.sdk.module.core.internal.network.ttnet;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.applog.AppLog;
import com.bytedance.ugame.framework.module.applog.AppLogContext;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.framework.module.util.SpUtil;
import com.bytedance.ralrino.rocketapi.IRocketCnApi;
import com.bytedance.ralrino.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ralrino.sdk.module.core.internal.applog.dyeing.DyeingInfo;
import com.bytedance.ralrino.sdk.module.utils.AppInfoUtil;
import com.ralrino.NetworkUtils2;
import com.ralrino.StringUtils2;
import com.ralrino.AppLogHeaderHelper;
import com.ralrino.CloudConfigManager;
import com.ralrino.UriParamUtils;
import com.ralrino.BsdkUserInfoContext;
import com.ralrino.RegionProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TTNetUtil {


    /**
     * Sent as carrier_region inside intl_info; it stays empty until init is called.
     */
    private static String carrierRegion = "";
    private static RegionProvider locationContext;
    private static BsdkUserInfoContext bsdkUserInfoContext;
    /**
     * SharedPreferences key under which addCommonParams reads the stand-alone phone login token.
     */
    private final static String standAloneLoginTokenKey = "stand_alone_phone_login_token";

    public static void init(String region) {
        carrierRegion = region;
    }

    public static void setLocationContext(RegionProvider ctx) {
        locationContext = ctx;

    }
    public static void setBsdkUserInfoContext(BsdkUserInfoContext ctx) {
        bsdkUserInfoContext = ctx;

    }

    /**
     * Returns url with the common parameters appended. A map passed in by the caller is filled in
     * place, and its entries with the same keys are overwritten. Each value goes through
     * String.valueOf before encoding, so a null value is sent as the text null.
     */
    public static String addCommonParams(String url, boolean postData, Map<String, String> commonParams) {
        String newUrl = AppLogContext.getInstance().addCommonParams(url, postData);
        if (null == commonParams) {
            commonParams = new LinkedHashMap<>();
        }
        // Token parameters go only to URLs containing one of these markers, and the test uses the
        // original url, not the AppLog-extended one.
        if (!TextUtils.isEmpty(url) && (url.contains("gsdk") ||
                url.contains("gumiho") || url.contains("grelationship"))
        ) {
            commonParams.put("access_token", GameSdkConfig.getAccessToken());

            if (CloudConfigManager.getInstance().isStandAlone()) {
                Context appContext = SdkCoreData.getInstance().getAppContext();
                // The stand-alone token is added only when one is stored and non-empty.
                String standaloneToken = SpUtil.getSharedPreferences(standAloneLoginTokenKey, appContext, "");
                if (appContext!= null && !TextUtils.isEmpty(standaloneToken)) {
                    commonParams.put("mobile_access_token", standaloneToken);
                }
            }
        }
        String adId = AppLogHeaderHelper.getAdid();
        // Prefers the adid from the AppLog headers and falls back to the configured adid when that
        // one is blank.
        commonParams.put("adid", StringUtils2.isBlank(adId) ? GameSdkConfig.getAdid() : adId);
        commonParams.put("intl_info", getIntlInfo());
        commonParams.put("sdk_language", Locale.getDefault().getLanguage() + "_" +
                        Locale.getDefault().getCountry())
        ;
        if (SdkCoreData.getInstance().getConfig() != null) {
            commonParams.put("channel_op", SdkCoreData.getInstance().getConfig().getChannelOp());
        }
        if (SdkCoreData.getInstance().getAppContext() != null) {
            commonParams.put("app_package", SdkCoreData.getInstance().getAppContext().getPackageName());
        }
        commonParams.put("device_model", Build.MODEL);
        commonParams.put("custom", getCustomParams());
        commonParams.put("usdk_version", GameSdkConfig.SDK_VERSION);
        commonParams.put("channel_version", ServiceManager.get().getService(IRocketCnApi.class).getChannelVersion());
        // The M-SDK variant also sends sdk_type 2 and uses its own open_aid value.
        if (SdkCoreData.isMSdk()) {
            commonParams.put("sdk_type", "2");
            commonParams.put("open_aid", "<MSDK_OPEN_AID>");
        } else {
            commonParams.put("open_aid", "<OPEN_AID>");
        }
        commonParams.put("app_name", AppInfoUtil.getAppName(SdkCoreData.getInstance().getAppContext()));
        commonParams.put("version_code", String.valueOf(GameSdkConfig.SDK_VERSION_CODE));

        // This runs on the AppLog-extended URL, so a plugin-config URL carries the AppLog and
        // plugin parameters before the map is appended.
        newUrl = addPluginConfigParams(newUrl);
        StringBuilder builder = new StringBuilder(newUrl);
        if (builder.toString().indexOf('?') < 0) {
            builder.append("?");
        } else {
            builder.append("&");
        }
        List<Pair<String, String>> paramPairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            paramPairs.add(new Pair<>(entry.getKey(), String.valueOf(entry.getValue())));
        }
        builder.append(NetworkUtils2.format(paramPairs, "UTF-8"));
        return builder.toString();


    }

    /**
     * Only URLs starting with the plugin-config prefix are rewritten, and any other URL is
     * returned unchanged. The rewritten URL gets a hashed device id, a release or test channel,
     * the update version code and two aid values.
     */
    private static String addPluginConfigParams(String url) {
        if (url.startsWith("https://security.service.example/api/plugin/config/v2")) {
            Uri uri = Uri.parse(url);
            // AppLog.getDid() must be non-null here, because longHashCode reads its chars.
            uri = UriParamUtils.addUriParameter(uri, "device_id",
                    String.valueOf(longHashCode(AppLog.getDid())));
            String channel = "usdk_release";
            if (SdkCoreData.appContext != null) {
                String currPkg = SdkCoreData.appContext.getPackageName();
                //demo包都放到test环境去
                if ("com.game.sdk.demo".equals(currPkg)
                        || "com.game.sdk.demo2".equals(currPkg)
                        || "com.demo2.bytedance.gamecenter".equals(currPkg)
                        || "com.demo.bytedance.gamecenter".equals(currPkg)) {
                    channel = "usdk_test";
                }
            }
            uri = UriParamUtils.addUriParameter(uri, "channel", channel);
            // With the AndroidX plugin APK bundled, the text 9999 is appended to the version code
            // as a string, so code 123 is sent as 1239999.
            if(isPluginAndroidx()){
                uri = UriParamUtils.addUriParameter(uri, "update_version_code",
                        String.valueOf(GameSdkConfig.SDK_VERSION_CODE) + "9999");
            }else{
                uri = UriParamUtils.addUriParameter(uri, "update_version_code",
                        String.valueOf(GameSdkConfig.SDK_VERSION_CODE));
            }
            uri = UriParamUtils.addUriParameter(uri, "aid", "<OPEN_AID>");
            uri = UriParamUtils.addUriParameter(uri, "game_plugin_aid", AppLog.getAid());
            return uri.toString();
        } else {
            return url;
        }
    }


    /**
     * 31-based hash over the chars of the key, masked to a non-negative long
     *
     * @param key 键
     * @return long hashCode
     */
    public static long longHashCode(String key) {

        // Uses the same recurrence as String.hashCode but in 64 bits, so wrapping happens at long
        // overflow. Example: "ab" gives 97, then 31*97+98 = 3105. A null key throws here.
        char[] bitData = key.toCharArray();
        long h = 0;

        if (bitData.length > 0) {
            for (char _char : bitData) {
                h = 31 * h + _char;
            }
        }
        // A negative result has only its sign bit cleared, which is not the absolute value: -1
        // becomes Long.MAX_VALUE. The result is never negative.
        if (h < 0) {
            h = h & 0x7fffffffffffffffL;
        }
        return h;
    }


    /**
     * Builds the JSON sent as the custom parameter. AppLog header entries are copied first, so any
     * fixed key below with the same name replaces them. A JSONException in the loop skips just
     * that one header key. In the second block it stops all remaining keys, but whatever was
     * already put is still returned.
     */
    public static String getCustomParams() {

        final JSONObject object = new JSONObject();
        final HashMap<String, Object> custom = AppLogHeaderHelper.getHeaderInfo();
        for (String key : custom.keySet()) {
            try {
                object.put(key, custom.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String openUDID = AppLog.getOpenUdid();
        try {
            object.put("open_udid", TextUtils.isEmpty(openUDID) ? "" : openUDID);
            object.put("uuid", AppLog.getUdid());
            object.put("version_code", AppLog.getInitConfig().getVersionCode());
            object.put("device_platform", "android");
            object.put("real_package_name", SdkCoreData.appContext.getPackageName());
            if (SdkCoreData.getInstance().getConfig() != null) {
                object.put("channel_op", SdkCoreData.getInstance().getConfig().getChannelOp());
            } else {
                object.put("channel_op", "");
            }
            if (bsdkUserInfoContext != null) {
                object.put("userid_b", bsdkUserInfoContext.getUserId());
            } else {
                object.put("userid_b", "");
            }


            // The dyeing keys are present only when dyeing info is available.
            DyeingInfo dyeingInfo = AppLogHeaderHelper.getDyeingInfo();
            if (dyeingInfo != null) {
                object.put("game_platform_from_source", dyeingInfo.gamePlatformFromSource);
                object.put("game_platform_from_group_id",  dyeingInfo.gamePlatformFromGroupId);
                object.put("is_official", dyeingInfo.isOfficial ? 1 : 0);
            }

            Context context = SdkCoreData.appContext;
            if (context != null) {
                // channel_id is left out when blank, unlike channel_op and userid_b, which fall
                // back to an empty string.
                String channelId = AppLogContext.getInstance().getPangoLinkChannel(context);
                if (StringUtils2.isNotBlank(channelId)) {
                    object.put("channel_id", channelId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();

    }

    /**
     * Builds the intl_info JSON of carrier, system, app, time zone and GPS values, and returns an
     * empty string if building it throws a JSONException.
     */
    private static String getIntlInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            // 运营商地区
            jsonObject.put("carrier_region", carrierRegion);
            // 系统语言
            jsonObject.put("sys_language", getSystemLanguage());
            // 系统地区
            jsonObject.put("sys_region", getSystemRegion());
            // 时区信息
            jsonObject.put("timezone_name", TimeZone.getDefault().getID());

            // 应用地区
            jsonObject.put("app_region", Locale.getDefault().getCountry());
            // 应用语言
            jsonObject.put("app_language", Locale.getDefault().toString());

            // The GPS values stay empty while no RegionProvider has been set.
            String gpsCity = "";
            String gpsCountry = "";

            if (locationContext != null) {
                gpsCountry = locationContext.getCountry();
                gpsCity = locationContext.getRegionCode();
            }
            // GPS 地区
            jsonObject.put("gps_country", gpsCountry);
            // GPS 城市
            jsonObject.put("gps_city", gpsCity);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * Reads the system-wide configuration instead of the process default locale, so it can differ
     * from app_language. On Android N and later the first locale in the list is used.
     */
    private static String getSystemLanguage() {
        Configuration config = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0).getLanguage();
        } else {
            //noinspection deprecation
            return config.locale.getLanguage();
        }
    }

    /**
     * Uses the same source and version split as getSystemLanguage, but returns the country.
     */
    private static String getSystemRegion() {
        Configuration config = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0).getCountry();
        } else {
            //noinspection deprecation
            return config.locale.getCountry();
        }
    }

    /**
     * Returns true only when the config marks a plugin SDK and the root of the assets holds the
     * AndroidX real-channel APK. An empty asset list or an IOException gives false. The config is
     * read for each asset name, so it must be non-null whenever assets exist.
     */
    public static boolean isPluginAndroidx() {
        AssetManager am = SdkCoreData.getInstance().getAppContext().getAssets();
        String[] names_androidX = null;
        try {
            names_androidX = am.list("");
        } catch (IOException e) {
            return false;
        }
        if (names_androidX != null && names_androidX.length > 0) {
            int len = names_androidX.length;
            for (int j = 0; j < len; j++) {
                if (SdkCoreData.getInstance().getConfig().isPluginSdk && names_androidX[j].equals("com.bytedance.ralrino.real_channel."
                        + "androidx.apk")) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
