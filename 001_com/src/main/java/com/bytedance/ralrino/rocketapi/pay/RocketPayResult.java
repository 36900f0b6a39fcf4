/*
 * Describes a payment outcome in which the sign of sdkCode shows where it came from.
 * newSuccessPayResult gives 0, newRocketErrorPayResult forces the code to zero or below, and
 * newChannelErrorPayResult forces it to zero or above. mOriginCode keeps the caller's signed code
 * as text. Each factory and toString first asks the PatchProxy hook and returns the hook's result
 * when it is supported. The caller sets order and product ids afterwards through their setters.
 */
package com.bytedance.ralrino.rocketapi.pay;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RocketPayResult {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These codes are negative, which matches the sign newRocketErrorPayResult gives SDK-side
     * errors.
     */
    public static final int ERROR_CHANNEL_ERROR = -1;
    public static final int ERROR_CREATE_ORDER = -2;
    public static final int ERROR_VISITOR_NOT_ALLOW_PAY = -2019;


    private int sdkCode;
    private String sdkMessage;
    // 原始错误码
    private String mOriginCode;
    /**
     * Starts as an empty string, so getGameOrderId returns "" rather than null until it is set;
     * gameProductId stays null.
     */
    private String gameOrderId = "";
    private String gameProductId;

    /**
     * 渠道错误时的错误码和错误信息
     */
    @Deprecated
    private String channelCode;

    /**
     * Like channelCode, this is filled only through its deprecated setter; no factory sets either
     * field and toString omits both.
     */
    @Deprecated
    private String channelMsg;

    public RocketPayResult() {

    }

    public RocketPayResult(int sdkCode, String sdkMessage) {
        this.sdkCode = sdkCode;
        this.sdkMessage = sdkMessage;
    }

    public int getSdkCode() {
        return sdkCode;
    }

    /**
     * Writing sdkCode directly skips the sign rules that the factories apply.
     */
    @Deprecated
    public void setSdkCode(int sdkCode) {
        this.sdkCode = sdkCode;
    }

    public String getSdkMessage() {
        return sdkMessage;
    }

    @Deprecated
    public void setSdkMessage(String sdkMessage) {
        this.sdkMessage = sdkMessage;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    @Deprecated
    public String getChannelCode() {
        return channelCode;
    }

    @Deprecated
    public String getChannelMsg() {
        return channelMsg;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getGameProductId() {
        return gameProductId;
    }

    public void setGameProductId(String productId) {
        this.gameProductId = productId;
    }

    @Deprecated
    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    @Deprecated
    public void setChannelMsg(String channelMsg) {
        this.channelMsg = channelMsg;
    }


    public static RocketPayResult newSuccessPayResult() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6848);
        if (proxyResult.isSupported) {
            return (RocketPayResult) proxyResult.result;
        }
        // mOriginCode stays null here, so toString prints it as null.
        return new RocketPayResult(0, "pay success.");
    }

    public static RocketPayResult newRocketErrorPayResult(int code, String msg) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(code), msg}, null,
                changeQuickRedirect, true, 6849);
        if (proxyResult.isSupported) {
            return (RocketPayResult) proxyResult.result;
        }
        RocketPayResult result = new RocketPayResult();
        result.mOriginCode = String.valueOf(code);
        // code 是负数，直接赋值，code 是正数，则取负数
        result.sdkCode = code < 0 ? code : -code;
        result.sdkMessage = msg;
        return result;
    }

    public static RocketPayResult newChannelErrorPayResult(int code, String msg) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(code), msg}, null,
                changeQuickRedirect, true, 6850);
        if (proxyResult.isSupported) {
            return (RocketPayResult) proxyResult.result;
        }
        RocketPayResult result = new RocketPayResult();
        result.mOriginCode = String.valueOf(code);
        // code 是负数，取正，code 是正数，则原值
        result.sdkCode = Math.abs(code);
        result.sdkMessage = msg;
        return result;
    }


    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6851);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Leaves out channelCode and channelMsg; fields that were never set print as null.
        return "RocketPayResult{" +
                "sdkCode=" + sdkCode +
                ", sdkMessage='" + sdkMessage + '\'' +
                ", mOriginCode='" + mOriginCode + '\'' +
                ", gameOrderId='" + gameOrderId + '\'' +
                ", gameProductId='" + gameProductId + '\'' +
                '}';
    }
}
