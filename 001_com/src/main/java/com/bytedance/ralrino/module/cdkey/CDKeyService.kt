package com.bytedance.ralrino.module.cdkey

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ralrino.framework.module.network.IRetrofitService
import com.bytedance.ralrino.framework.module.spi.ServiceManager
import com.bytedance.ralrino.module.cdkey.api.CDKeyInfo
import com.bytedance.ralrino.module.cdkey.api.CDkeyExchangeResult
import com.bytedance.ralrino.module.cdkey.api.GMGiftExchangeResult
import com.bytedance.ralrino.module.cdkey.api.GMUserInfo
import com.bytedance.ralrino.module.cdkey.api.ICDKeyService
import com.bytedance.ralrino.sdk.module.core.internal.ChannelConstants
import com.bytedance.ralrino.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData
import com.bytedance.ugame.framework.module.applog.AppLogContext
import com.ralrino.ActivityErrorCodes

/**
 * Redeems CD keys and GM gifts on the game server for the signed-in user; answers arrive on the network thread.
 */
class CDKeyService : ICDKeyService {

    private fun request(): Request = ServiceManager.get().getService(IRetrofitService::class.java)
        .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(Request::class.java)

    override fun cdkeyExchange(cdKeyInfo: CDKeyInfo, callback: ICDKeyService.CDKeyExchangeCallback?) {
        val appId = SdkCoreData.getInstance().config.appId
        request().cdkeyExchange(appId, appId, cdKeyInfo.cdkey, GameSdkConfig.getAccessToken(), cdKeyInfo.role_id,
            cdKeyInfo.server_id ?: "").enqueue(object : Callback<CDkeyExchangeResult> {
            override fun onResponse(call: Call<CDkeyExchangeResult>, response: SsResponse<CDkeyExchangeResult>?) {
                val result = response?.body()
                when {
                    result == null -> callback?.onFail(CDkeyExchangeResult(ActivityErrorCodes.ERROR_CODE_SERVER_DATA_ERROR,
                        ActivityErrorCodes.MSG_SERVER_DATA_ERROR))
                    result.code == 0 -> callback?.onSuccess(result)
                    else -> callback?.onFail(result)
                }
            }

            override fun onFailure(call: Call<CDkeyExchangeResult>, t: Throwable) {
                callback?.onFail(CDkeyExchangeResult(ActivityErrorCodes.NET_ERROR, t.message ?: t.toString()))
            }
        })
    }

    override fun gmGiftExchange(param: GMUserInfo, callback: ICDKeyService.ExchangeCallback?) {
        val accessToken = GameSdkConfig.getAccessToken()
        when {
            param.activityId.isNullOrEmpty() -> {
                callback?.onFailed(ActivityErrorCodes.ERROR_CODE_PARAM_MISSING, ActivityErrorCodes.MSG_ACTIVITY_ID_MISSING)
                return
            }
            param.processId.isNullOrEmpty() -> {
                callback?.onFailed(ActivityErrorCodes.ERROR_CODE_PARAM_MISSING, ActivityErrorCodes.MSG_PROCESS_ID_MISSING)
                return
            }
            accessToken.isNullOrEmpty() -> {
                callback?.onFailed(ActivityErrorCodes.ERROR_CODE_ACCESS_TOKEN_MISSING, ActivityErrorCodes.MSG_ACCESS_TOKEN_MISSING)
                return
            }
        }
        val body = GiftExchangeRequest(param.activityId!!, param.processId!!, accessToken,
            AppLogContext.getInstance().serverDeviceId ?: "", param.serverId, param.roleID, param.fromSource)
        request().gmGiftExchange(SdkCoreData.getInstance().config.appId, body).enqueue(object : Callback<GMGiftExchangeResult> {
            override fun onResponse(call: Call<GMGiftExchangeResult>, response: SsResponse<GMGiftExchangeResult>?) {
                val result = response?.body()
                when {
                    result == null -> callback?.onFailed(ActivityErrorCodes.ERROR_CODE_SERVER_DATA_ERROR,
                        ActivityErrorCodes.MSG_SERVER_DATA_ERROR)
                    result.code == 0 -> callback?.onSuccess(result.data)
                    else -> callback?.onFailed(result.code, result.message ?: "")
                }
            }

            override fun onFailure(call: Call<GMGiftExchangeResult>, t: Throwable) {
                callback?.onFailed(ActivityErrorCodes.NET_ERROR, t.message ?: t.toString())
            }
        })
    }
}
