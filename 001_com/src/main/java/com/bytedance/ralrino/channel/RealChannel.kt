package com.bytedance.ralrino.channel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.annotation.Keep
import com.bytedance.ralrino.channelapi.IChannel
import com.bytedance.ralrino.framework.module.callback.ICallback
import com.bytedance.ralrino.framework.module.spi.ServiceManager
import com.bytedance.ralrino.framework.module.util.SpUtil
import com.bytedance.ralrino.module.abtest.api.IABTestService
import com.bytedance.ralrino.module.pay.api.IPayService
import com.bytedance.ralrino.rocketapi.pay.RocketPayResult
import com.bytedance.ralrino.rocketapi.pay.UnionPayInfo
import com.bytedance.ralrino.sdk.module.account.AccountConfig
import com.bytedance.ralrino.sdk.module.account.api.ITTAccountService
import com.bytedance.ralrino.sdk.module.account.api.TTAccountConfig
import com.bytedance.ralrino.sdk.module.account.api.TTUserInfo
import com.bytedance.ralrino.sdk.module.account.api.TTUserInfoResult
import com.bytedance.ralrino.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData
import com.bytedance.ugame.module.privacy.impl.ui.PrivacyActivity
import com.bytedance.ugame.module.secure.api.ISecureService
import com.bytedance.ugame.rocketapi.callback.DeeplinkCallback
import com.google.gson.Gson
import com.ralrino.PrivacyAgreeEvent
import com.ralrino.LocalSettingsCache
import com.ralrino.StatusController
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import timber.log.Timber

/**
 * The channel BaseChannel loads by name. Each call is handed to the module service that does the
 * work; callbacks answer code 0 for success with the result as JSON.
 */
@Keep
class RealChannel : IChannel {
    private val popupManager = object : StatusController {
        private var status = 0
        override fun requestStatus(i: Int, listener: StatusController.Listener): Int {
            if (i >= status) {
                setStatus(i)
                listener.onStatusChanged(i)
            }
            return status
        }

        override fun setStatus(i: Int) {
            status = i
        }

        override fun getStatus(): Int = status
    }

    private fun account(): ITTAccountService =
            ServiceManager.get().getService(ITTAccountService::class.java)

    /**
     * The channel config is the account section: a config that is not a JSON object fails init.
     */
    override fun init(app: Context, config: String, result: (Int, String) -> Unit) {
        val accountConfig = try {
            Gson().fromJson(config, AccountConfig::class.java)
        } catch (e: RuntimeException) {
            result(-1, "invalid channel config: " + e.message)
            return
        } ?: AccountConfig()
        val sdkConfig = SdkCoreData.getInstance().config
        account().init(TTAccountConfig.Builder()
                .setGoogleAppId(accountConfig.googleAppId)
                .setGoogleWebAppId(accountConfig.googleWebAppId)
                .setLineChannelId(accountConfig.lineChannelId)
                .setFacebookPlatFormId(accountConfig.facebookPlatFormId)
                .setLinePlatFormId(accountConfig.linePlatFormId)
                .setGooglePlatFormId(accountConfig.googlePlatFormId)
                .setTwitterPlatFormId(accountConfig.twitterPlatFormId)
                .setKakaoPlatFormId(accountConfig.kakaoPlatFormId)
                .setVkPlatFormId(accountConfig.vkPlatFormId)
                .setTwitterKey(accountConfig.twitterKey)
                .setTwitterSecret(accountConfig.twitterSecret)
                .setAwemePlatfromId(accountConfig.awemePlatfromId)
                .setAwemePlatformKey(accountConfig.awemePlatformKey)
                .setToutiaoPlatformId(accountConfig.toutiaoPlatformId)
                .setToutiaoPlatformKey(accountConfig.toutiaoPlatformKey)
                .setSort(accountConfig.sort)
                .setCmAppId(sdkConfig?.cmAppId).setCmAppKey(sdkConfig?.cmAppKey)
                .setCuAppId(sdkConfig?.cuAppId).setCuAppKey(sdkConfig?.cuAppSecret)
                .setCtAppId(sdkConfig?.ctAppId).setCtAppKey(sdkConfig?.ctAppSecret)
                .build())
        result(0, "success")
    }

    override fun onDidInited(app: Context?) {
        Timber.tag("union_sdk").i("channel: did inited")
    }

    override fun initOnHomeActivity(activity: Context) {
        SdkCoreData.homeActivity = activity
    }

    override fun initOnHomeDestroyActivity(activity: Context?) {
    }

    override fun login(context: Activity?, result: (Int, String) -> Unit) {
        account().openLoginPanel(context, answer(result))
    }

    override fun logout(context: Activity?, result: (Int, String) -> Unit) {
        val info = TTUserInfoResult()
        info.message = "logout"
        account().logout()
        result(0, userInfoJson(info))
    }

    override fun switchLogin(context: Activity?, result: (Int, String) -> Unit) {
        account().openSwitchAccountPanel(context, answer(result))
    }

    override fun realNameVerify(context: Activity?, realNameType: Int, result: (Int, String) -> Unit) {
        account().realNameVerify(context, realNameType, answer(result))
    }

    override fun isVerifyV2(context: Activity?, result: (Int, String) -> Unit) {
        val info = account().userInfo
        if (info == null) {
            result(1, "not login")
        } else {
            result(0, "{\"isVerify\":" + info.isVerified + "}")
        }
    }

    override fun getAgeType(): Int = account().ageType

    override fun getUserType(): String = account().userInfo?.userType?.toString() ?: ""

    override fun getUserId(): String = account().userInfo?.userId?.toString() ?: ""

    override fun getToken(): String = account().userInfo?.token ?: ""

    override fun unionPay(activity: Activity?, rocketPayInfo: String, result: (Int, String) -> Unit) {
        val payInfo = Gson().fromJson(rocketPayInfo, UnionPayInfo::class.java)
        ServiceManager.get().getService(IPayService::class.java).pay(activity, payInfo, object : ICallback<RocketPayResult> {
            override fun onSuccess(payResult: RocketPayResult?) {
                result(0, Gson().toJson(payResult))
            }

            override fun onFailed(payResult: RocketPayResult?) {
                result(payResult?.sdkCode ?: -1, Gson().toJson(payResult))
            }
        })
    }

    override fun onNewIntent(activity: Activity?, intent: Intent?) {
    }

    override fun showFloatingView(activity: Activity) {
    }

    override fun getVersionName(): String = "1.1.2-bugfix"

    override fun notifyAccountForbidden() {
        GameSdkConfig.resetUserInfo()
    }

    /**
     * Verification is needed while the user has not agreed to the privacy policy of a private app.
     */
    override fun isNeedPrivateVerify(isPrivate: Boolean): Boolean =
            isPrivate && !SpUtil.getSharedPreferences("policy_agree", SdkCoreData.appContext, false)

    override fun showPrivacyProtectionDialog(activity: Activity, callback: ICallback<Boolean>) {
        // A stored agreement is answered at once; otherwise the privacy module's consent screen
        // asks, and its PrivacyAgreeEvent carries the answer.
        if (SpUtil.getSharedPreferences("policy_agree", activity, false)) {
            callback.onSuccess(true)
            return
        }
        EventBus.getDefault().register(object {
            @Subscribe(threadMode = ThreadMode.MAIN)
            fun onPrivacyAgree(event: PrivacyAgreeEvent) {
                EventBus.getDefault().unregister(this)
                if (event.isAgree) callback.onSuccess(true) else callback.onFailed(false)
            }
        })
        activity.startActivity(Intent(activity, PrivacyActivity::class.java))
    }

    override fun setSecureParams(did: String, iid: String) {
        ServiceManager.get().getService(ISecureService::class.java)?.setParams(did, iid)
    }

    override fun updateSettings(immediately: Boolean) {
        ServiceManager.get().getService(IABTestService::class.java)?.updateSettings(immediately)
    }

    /** The host settings are the app settings the settings server last gave, read as CLAZZ. */
    override fun <T> getHostSettings(clazz: Class<T>): T? {
        val settings = LocalSettingsCache.getInstance(SdkCoreData.appContext).getLocalSettingsData("")?.appSettings
                ?: return null
        return Gson().fromJson(settings.toString(), clazz)
    }

    override fun setDeeplinkCallback(deeplinkCallback: DeeplinkCallback?) {
    }

    override fun getPopupManager(): StatusController = popupManager

    private fun answer(result: (Int, String) -> Unit) = object : ICallback<TTUserInfoResult> {
        override fun onSuccess(info: TTUserInfoResult?) {
            result(0, userInfoJson(info))
        }

        override fun onFailed(info: TTUserInfoResult?) {
            result(1, userInfoJson(info))
        }
    }

    /**
     * The account service's answer in the shape the game's UserInfoResult reads.
     */
    private fun userInfoJson(info: TTUserInfoResult?): String {
        val json = JSONObject().put("code", info?.code ?: -1).put("message", info?.message ?: "")
        info?.data?.let {
            json.put("data", JSONObject().put("accessToken", it.token).put("extraData", JSONObject()
                    .put("userType", it.userType).put("isGuest", it.userType == TTUserInfo.USER_TYPE_GUEST)))
        }
        return json.toString()
    }
}
