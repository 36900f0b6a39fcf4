/*
 * Describes a payment outcome: an integer sdkCode and message, the caller's raw code kept as text,
 * and the game's order and product ids. The static factories set the code's sign: success is 0,
 * newRocketErrorPayResult forces it non-positive and newChannelErrorPayResult forces it
 * non-negative, while mOriginCode keeps the unmodified value.
 */
package com.bytedance.ralrino.rocketapi.pay;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RocketPayResult {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static final int ERROR_VISITOR_NOT_ALLOW_PAY = -2019;

    /**
     * 渠道支付失败
     */
    public static final int ERROR_CHANNEL_ERROR = -1;

    /**
     * 创单失败
     */
    public static final int ERROR_CREATE_ORDER = -2;

    private int sdkCode;
    private String sdkMessage;
    /**
     * Set only by the two error factories and read only by toString; it has no getter.
     */
    private String mOriginCode;
    /**
     * Starts as an empty string so toString and getGameOrderId give "" rather than null until set;
     * the other string fields start null.
     */
    private String gameOrderId = "";
    private String gameProductId;
    @Deprecated
    private String channelCode;
    @Deprecated
    private String channelMsg;


    public RocketPayResult() {
    }

    /**
     * mOriginCode stays null on this path, as it does with the no-arg constructor.
     */
    public RocketPayResult(int sdkCode, String sdkMessage) {
        this.sdkCode = sdkCode;
        this.sdkMessage = sdkMessage;
    }

    public int getSdkCode() {
        return sdkCode;
    }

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

    public void setGameProductId(String gameProductId) {
        this.gameProductId = gameProductId;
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
        // Static methods pass null as the instance and true, instance methods pass this and false;
        // a supported result is returned as is.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "094afa3673f44d522e3defb023d5fa5b");
        if (proxy.isSupported) {
            return (RocketPayResult) proxy.result;
        }
        return new RocketPayResult(0, "pay success.");
    }

    public static RocketPayResult newRocketErrorPayResult(int code, String msg) {
        // The code and message are boxed into the argument array so a redirect receives the same
        // inputs.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{code, msg}, null, changeQuickRedirect, true, "27cc8932557b82eee55ab190f88d5269");
        if (proxy.isSupported) {
            return (RocketPayResult) proxy.result;
        }
        RocketPayResult result = new RocketPayResult();
        result.mOriginCode = String.valueOf(code);
        // Example: 5 becomes -5, -5 stays -5, and 0 stays 0, the same value as the success code.
        result.sdkCode = code < 0 ? code : -code;
        result.sdkMessage = msg;
        return result;
    }

    public static RocketPayResult newChannelErrorPayResult(int code, String msg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{code, msg}, null, changeQuickRedirect, true, "40f38dc18b846faecb3e547f64e7b67b");
        if (proxy.isSupported) {
            return (RocketPayResult) proxy.result;
        }
        RocketPayResult result = new RocketPayResult();
        result.mOriginCode = String.valueOf(code);
        // Example: -7 and 7 both become 7; Math.abs(Integer.MIN_VALUE) stays negative under Java
        // int arithmetic.
        result.sdkCode = Math.abs(code);
        result.sdkMessage = msg;
        return result;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "65a2c34be4ae21a35c657735148c7783");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Leaves out the deprecated channelCode and channelMsg.
        return "RocketPayResult{" +
                "sdkCode=" + sdkCode +
                ", sdkMessage='" + sdkMessage + '\'' +
                ", mOriginCode='" + mOriginCode + '\'' +
                ", gameOrderId='" + gameOrderId + '\'' +
                ", gameProductId='" + gameProductId + '\'' +
                '}';
    }
}
