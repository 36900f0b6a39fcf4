/*
 * Wraps GameProtect, the TuringVerifier dialog and a GPPacketChannel behind ISecureService. init
 * sets up GameProtect and the verifier once and then sets mInited, which gates setParams,
 * setSession and reportNow. popCheckCode also needs init to have run, since it uses mBdTuringApi
 * without a null check. The four packet methods share one lazily opened channel. onRelease drops
 * both the pending dialog callback and that channel, so the next packet call opens a new one.
 */
package com.bytedance.ugame.module.secure.impl;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.gameprotect.GPPacketChannel;
import com.bytedance.gameprotect.GameProtect;
import com.bytedance.gameprotect.UserConfig;
import com.bytedance.ugame.core.SdkConfig;
import com.bytedance.ugame.framework.module.applog.AppLogContext;
import com.bytedance.ugame.module.secure.api.ISecureService;
import com.bytedance.ugame.module.secure.api.PopCheckCodeCallback;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ralrino.sdk.module.utils.AppInfoUtil;
import com.ss.sys.ces.out.StcSDKFactory;
import com.ralrino.SecCommonParams;
import com.ralrino.TuringVerifier;
import com.ralrino.VerifyCallback;
import com.ralrino.VerifyConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SecureService implements ISecureService {

    private static final String SECURE_UNION = "union_sdk";
    private TuringVerifier mBdTuringApi;
    /**
     * Set only at the end of init, so if setup throws the flag stays false and a later init call
     * runs the whole setup again.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);
    /**
     * Callback of the most recent popCheckCode; verifier results are forwarded only while the
     * field still holds that call's callback.
     */
    private PopCheckCodeCallback popCheckCodeCallback;
    /**
     * Opened on first use by any packet method and shared by all four; onRelease clears it.
     */
    private GPPacketChannel mChannel = null;

    @Override
    public void init(Context context, SdkConfig config) {
        // Repeat calls after a successful init return without touching either library.
        if (mInited.get()){
            return;
        }
        HashMap<String, Object> extraInfo = new HashMap<>();
        // This app_id is a fixed value, separate from config.appId, which goes to UserConfig and
        // VerifyConfig.
        extraInfo.put("app_id", String.valueOf(180127));
        // GP init
        GameProtect.init(new UserConfig.Builder(context, config.appId)
                .setProductFlavor(SECURE_UNION)
                .setRegion(1)
                .setSandbox(SdkCoreData.getInstance().getConfig().mIsSandBox)
                .setUsePacketChannel(false)
                .build());

        // extra info
        extraInfo.put("official_package",config.packageName);
        extraInfo.put("version", AppInfoUtil.getAppVersionName(context));
        // Extra info is handed over only after GameProtect.init, followed by the device and
        // install ids from AppLogContext.
        GameProtect.addExtraInfo(extraInfo);
        GameProtect.setDeviceInfo(AppLogContext.getInstance().getServerDeviceId(),
                AppLogContext.getInstance().getInstallId());


        // risk control service init

        VerifyConfig verifyConfig = new VerifyConfig.Builder()
                .setAppId(config.appId)
                .setAppName(AppInfoUtil.getAppName(context))
                .setAppVersion(AppInfoUtil.getAppVersionName(context))
                .setLanguage(Locale.getDefault().getLanguage())
                .setChannel("union")
                .setBoe(SdkCoreData.getInstance().getConfig().mIsBoe)
                .setDeviceId(AppLogContext.getInstance().getServerDeviceId())
                .setInstallId(AppLogContext.getInstance().getInstallId())
                .build(context);
        // Keeps the initialized verifier; popCheckCode and closeCheckCode act on it.
        mBdTuringApi = TuringVerifier.getInstance().init(verifyConfig);

        mInited.set(true);
    }

    @Override
    public void setParams(String key, String value) {
        if (mInited.get()){
            // Forwards the pair to GameProtect.setDeviceInfo, the same call init uses for device
            // and install ids; ignored before init.
            GameProtect.setDeviceInfo(key,value);
        }
    }

    @Override
    public void setUserInfo(int userId, String uid) {
        // Unlike the other setters, this one is not gated by mInited; only a null uid is skipped.
        if (uid!=null) {
            GameProtect.setUserInfo(userId, uid);
        }
    }

    @Override
    public void setSession(String session) {
        if (mInited.get()) {
            StcSDKFactory.getInstance().setSession(session);
        }
    }

    @Override
    public void reportNow(String json) {
        if (mInited.get()) {
            StcSDKFactory.getInstance().reportNow(json);
        }
    }

    @Override
    public void popCheckCode(Activity activity, String buzType, String ticket, int popType, PopCheckCodeCallback callback) {
        // Without a callback no dialog is shown at all.
        if (callback == null) return;
        this.popCheckCodeCallback = callback;
        // Device id, install id and user id are read again on each show, so the dialog gets the
        // current values rather than those captured at init.
        mBdTuringApi.getConfig().setDeviceId(AppLogContext.getInstance().getServerDeviceId())
                .setInstallId(AppLogContext.getInstance().getInstallId())
                .setPopType(popType)
                .setTicket(ticket)
                .setUserId(AppLog.getUserID());
        mBdTuringApi.showVerifyDialog(activity, 2, new VerifyCallback() {
            @Override
            public void onVerifyResult(int code, String msg, String token) {
                // A code of 0 means success. The identity check drops results from a dialog whose
                // callback was replaced by a newer popCheckCode or cleared by onRelease. Clearing
                // the field afterwards means each callback gets at most one result.
                if (popCheckCodeCallback == callback) {
                    popCheckCodeCallback.dialogOnResult(code == 0, null);
                    popCheckCodeCallback = null;
                }
            }
            @Override
            public void onFail(int code) {
                // The failure payload is a JSON string such as {"result":5} for code 5, passed
                // with success false.
                JSONObject data = new JSONObject();
                try {
                    data.put("result", code);
                } catch (JSONException ignore) {
                }
                if (popCheckCodeCallback == callback) {
                    popCheckCodeCallback.dialogOnResult(false, data.toString());
                    popCheckCodeCallback = null;
                }
                Timber.tag("BdTuring").e("error code:" + code, new Object[0]);
            }
        });
    }

    @Override
    public void closeCheckCode() {
        // Does nothing if init never set the verifier.
        if (mBdTuringApi != null) {
            mBdTuringApi.dismissDialog();
        }
    }

    @Override
    public String getSecureHeaders() {
        // Does not check mInited.
        return SecCommonParams.buildSecParams();
    }

    @Override
    public byte[] getGPPacketData() {
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }
        // In a debug configuration an echo test request is issued before each read.
        if(SdkCoreData.getInstance().getConfig().mIsDebug){
            mChannel.testEchoRequest(1);
        }
        return mChannel.readPacket();
    }

    @Override
    public byte[] getGPPacketText() {
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }
        if(SdkCoreData.getInstance().getConfig().mIsDebug){
            mChannel.testEchoRequest(1);
        }
        return mChannel.readPacketText();
    }

    @Override
    public int uploadPacketData(byte[] dataPacket) {
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }
        // Returns the channel's write result unchanged.
        return mChannel.writePacket(dataPacket);
    }

    @Override
    public int uploadPacketText(byte[] textPacket) {
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }
        return mChannel.writePacketText(textPacket);
    }

    @Override
    public void onRelease() {
        // Clearing the callback silences the result of a dialog that is still open; the channel is
        // only dropped, and the next packet call opens a new one.
        popCheckCodeCallback = null;
        mChannel = null;
    }

}
