/*
 * Declares code redemption and gift exchange calls, each reporting through its own callback type:
 * one returns a result object either way, the other a code and message.
 */
package com.bytedance.ralrino.module.cdkey.api

import com.bytedance.ralrino.framework.module.spi.IService

interface ICDKeyService: IService {

    interface CDKeyExchangeCallback {
        fun onSuccess(cdkey: CDkeyExchangeResult)
        fun onFail(error: CDkeyExchangeResult)
    }

    interface ExchangeCallback {
        fun onSuccess(data: GMGiftExchangeResult.DataBean?)
        fun onFailed(code: Int, errorMsg: String)
    }

    /**
     * Callback is nullable, so callers may omit it.
     */
    fun cdkeyExchange(cdKeyInfo: CDKeyInfo, callback: CDKeyExchangeCallback?)

    fun gmGiftExchange(param: GMUserInfo, callback: ExchangeCallback?)
}
