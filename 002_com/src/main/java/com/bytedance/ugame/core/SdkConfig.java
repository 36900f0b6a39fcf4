/*
 * Holds the SDK start-up parameters as Gson-mapped fields, each named in JSON by its
 * @SerializedName key, and derives the effective analytics and payment channel names from them.
 * The payment channel falls back to the analytics channel, which in turn rewrites one store
 * channel name to the international SDK channel. Each derived getter first offers the call to the
 * Robust redirect hook and returns the hook's result when it handles the call.
 */
package com.bytedance.ugame.core;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.bytedance.ugame.core.im.IMConfig;
import com.bytedance.ugame.core.screenrecord.ScreenRecordConfig;
import com.bytedance.ugame.core.share.ShareConfig;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * BDSDK初始化参数
 *
 */
@Keep
public class SdkConfig {
    /**
     * Read by PatchProxy.proxy in each getter to decide whether a redirect replaces the method
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String BSDK_CHANNEL_ID = "bsdkintl";
    public static final String BYTE_CN_CHANNEL_ID = "bsdk";
    public static final String APPLOG_CHANNEL = "GooglePlay";      // applog channel

    @SerializedName("app_id")
    public String appId;
    /**
     * Defaults to the domestic SDK channel when the JSON has no channel key, since Gson leaves
     * field initialisers in place for absent keys.
     */
    @SerializedName("channel")
    public String channel = BYTE_CN_CHANNEL_ID;
    @SerializedName("screen_orientation")
    public String screenOrientation;
    @SerializedName("channel_data")
    public String channel_data;
    @SerializedName("package_name")
    public String packageName;
    @SerializedName("is_debug")
    public boolean mIsDebug;
    @SerializedName("is_boe")
    public boolean mIsBoe;
    @SerializedName("has_splash")
    public boolean hasSplash;
    @SerializedName("splash_interval")
    public int splashInterval;
    @SerializedName("main_activity")
    public String mainActivityName;
    @SerializedName("app_name")
    public String appName;
    @SerializedName("is_private")
    public boolean isPrivate;
    @SerializedName("clean_app")
    public boolean cleanApp;
    @SerializedName("adjust_app_token")
    public String adjustToken;
    @SerializedName("secret_id")
    public long secretId;
    @SerializedName("info1")
    public long info1;
    @SerializedName("info2")
    public long info2;
    @SerializedName("info3")
    public long info3;
    @SerializedName("info4")
    public long info4;
    @SerializedName("tracker_token")
    public String trackerToken;
    @SerializedName("share")
    public ShareConfig shareConfig;
    @SerializedName("update_version_code")
    public int updateVersionCode;
    @SerializedName("use_packet_channel")
    public boolean mUsePacketChannel;
    @SerializedName("pay_channel")
    public String payChannel;
    @SerializedName("im")
    public IMConfig imConfig;
    @SerializedName("screen_record")
    public ScreenRecordConfig screenRecordConfig;
    @SerializedName("autoThanos")
    public boolean autoThanos;
    @SerializedName("game_type")
    public int gameType;
    @SerializedName("plugin_sdk")
    public boolean isPluginSdk;
    @SerializedName("health_service")
    public boolean healthService;
    /**
     * Stays -1 when the JSON omits sdk_type, which differs from a supplied 0.
     */
    @SerializedName("sdk_type")
    public int sdkType = -1;

    @SerializedName("is_apply_version")
    public boolean isApplyVersion;

    @SerializedName("is_sandbox")
    public boolean mIsSandBox;

    @SerializedName("disable_floating_view")
    public boolean disableFloatingView;
    /**
     * 中国移动认证
     */
    @SerializedName("cm_app_id")
    public String cmAppId;
    @SerializedName("cm_app_key")
    public String cmAppKey;
    /**
     * 中国联通认证
     */
    @SerializedName("cu_app_id")
    public String cuAppId;
    @SerializedName("cu_app_secret")
    public String cuAppSecret;
    /**
     * 中国电信认证
     */
    @SerializedName("ct_app_id")
    public String ctAppId;
    @SerializedName("ct_app_secret")
    public String ctAppSecret;
    /**
     * Kept as an untyped Gson tree, so its keys are read by whatever consumes it rather than
     * mapped here.
     */
    @SerializedName("deeplink")
    public JsonObject deeplinkConfig;

    public String getChannelOp() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "c1f0deb6ea923dda171c6c5dbb1d9ceb");
        if (result.isSupported) {
            return (String) result.result;
        }
        // Example: channel "GooglePlay" yields "bsdkintl"; "bsdk" or any other value, including
        // null, is returned unchanged.
        return (APPLOG_CHANNEL.equals(channel) ? BSDK_CHANNEL_ID : channel);
    }

    /**
     * 支付的channel
     */
    public String getPayChannelOp() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "7a00577d8fde7af327af58f8e01319de");
        if (result.isSupported) {
            return (String) result.result;
        }
        // TextUtils.isEmpty treats null and "" alike, so payChannel null with channel "GooglePlay"
        // gives "bsdkintl"; a non-empty payChannel is returned as is.
        if (TextUtils.isEmpty(payChannel)) {
            return getChannelOp();
        }
        return payChannel;
    }
}
