/*
 * Defines the string keys the SDK uses for stored settings and request parameters; GameSdkConfig
 * uses ADID and UNIQUE_ID_LAST as SharedPreferences keys.
 */
package com.bytedance.ralrino.sdk.module.core.internal;

public class RocketConstants {

    /**
     * Keys are compared by their text, so two constants with the same value would clash; every
     * value here is distinct.
     */
    public static final String SDK_VERSION = "sdk_version";

    public static final String AID = "aid";
    /**
     * Changing this text changes the preference key, so an adid saved under the old key would no
     * longer be found by GameSdkConfig.getAdid.
     */
    public static final String ADID = "adid";

    public static final String SDK_APP_ID = "sdk_app_id";

    public static final String ACCESS_TOKEN = "access_token";

    public static final String KEY_EVENT_SEND_HOST = "event_send_host";

    /**
     * 是否为付费用户
     */
    public static final String IS_PAID = "is_paid";

    /**
     * Adjust的ID
     */
    public static final String ADJUST_ID = "adjust_id";

    public static final String REAL_PACKAGE_NAME = "real_package_name";

    /**
     * 用户是否已经登录
     */
    public static final String USER_IS_LOGIN = "user_is_login";

    public static final String BAN_ODIN = "ban_odin";

    /**
     * A distinct key from UNIQUE_ID_LAST; GameSdkConfig.setUniqueId persists only under the
     * latter.
     */
    public static final String UNIQUE_ID = "unique_id";

    /**
     * Key under which GameSdkConfig persists the last non-empty unique id; renaming it loses ids
     * saved earlier.
     */
    public static final String UNIQUE_ID_LAST = "unique_id_last";

    public static final String CHANNEL_OP = "channel_op";

    public static final String USDK_VERSION = "usdk_version";

    public static final String USDK_PLUGIN_VERSION = "usdk_plugin_version";

    public static final String APP_PACKAGE = "app_package";

    public static final String GAME_TYPE = "game_type";

    public static final String DEVICE_ID = "device_id";

    public static final String BUSINESS_LABEL = "business_label";

    public static final String APP_ID = "app_id";
    //游戏平台渠道号
    public static final String GAME_PLATFORM_FROM_SOURCE = "game_platform_from_source";
    public static final String GAME_PLATFORM_FROM_GROUP_ID = "game_platform_from_group_id";

    public static final String IS_OFFICIAL = "is_official";

    public static final String CHANNEL_ID = "channel_id";

    public static final String LOCATION_COUNTRY = "location_country";

    public static final String LOCATION_PROVINCE = "location_province";

    public static final String LOCATION_CITY = "location_city";

    public static final String LOCATION_COUNTRY_CODE = "location_country_code";

    public static final  String IS_GUEST_ENTRANCE = "is_guest_entrance";

}
