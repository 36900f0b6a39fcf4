/*
 * Gathers the string key names shared across the SDK; most values are the lower-case form of the
 * constant name, and GameSdkConfig uses ADID and UNIQUE_ID_LAST as shared-preference keys.
 */
package com.bytedance.ralrino.sdk.module.core.internal;

/**
 * ChannelConstants extends this class, so these keys are also reachable through that name.
 */
public class RocketConstants {

    public static final String SDK_VERSION = "sdk_version"; //sdk版本信息
    public static final String AID = "aid"; //Aid
    /**
     * Key under which GameSdkConfig.setAdid saves its value and getAdid reads it back when the
     * in-memory copy is blank.
     */
    public static final String ADID = "adid"; //adid
    public static final String SDK_APP_ID = "sdk_app_id"; //统计后台游戏id
    public static final String ACCESS_TOKEN = "access_token"; //token信息
    /**
     * Its value drops the KEY_ prefix that the constant name carries.
     */
    public static final String KEY_EVENT_SEND_HOST = "event_send_host"; //host
    public static final String IS_PAID = "is_paid"; //是否是付费用户
    public static final String ADJUST_ID = "adjust_id"; //adjustid
    public static final String REAL_PACKAGE_NAME = "real_package_name"; //真实包名
    public static final String USER_IS_LOGIN = "user_is_login"; //登陆状态
    public static final String BAN_ODIN = "ban_odin"; //埋点开关
    public static final String UNIQUE_ID = "unique_id"; //unique_id
    /**
     * Key for the last non-empty id passed to setUniqueId, read back by getsUniqueIdLast.
     */
    public static final String UNIQUE_ID_LAST = "unique_id_last"; //unique_id_last
    public static final String CHANNEL_OP = "channel_op"; //支付渠道，可能不是
    public static final String USDK_VERSION = "usdk_version"; //USDKVersion
    public static final String USDK_PLUGIN_VERSION = "usdk_plugin_version"; //当前逻辑插件的版本
    public static final String APP_PACKAGE = "app_package";//宿主包名
    public static final String GAME_TYPE = "game_type";//本地默认游戏类型
    public static final String DEVICE_ID = "device_id";
    public static final String BUSINESS_LABEL = "business_label"; //业务标签 ，可能没有这个
    public static final String APP_ID = "app_id"; //游戏 id
    public static final String LOCATION_COUNTRY = "location_country";
    public static final String LOCATION_PROVINCE = "location_province";
    public static final String LOCATION_CITY = "location_city";
    public static final String LOCATION_COUNTRY_CODE = "location_country_code";
    public static final String IS_GUEST_ENTRANCE = "is_guest_entrance";
}
