/*
 * Two endpoints on the bytedance retrofit2 client: a GET that redeems a cdkey through query
 * parameters, and a POST that runs an activity process with a GiftExchangeRequest body; each
 * returns a Call that the caller must execute or enqueue.
 */
package com.bytedance.ralrino.module.cdkey

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.Headers
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Path
import com.bytedance.retrofit2.http.Query
import com.bytedance.ralrino.module.cdkey.api.CDkeyExchangeResult
import com.bytedance.ralrino.module.cdkey.api.GMGiftExchangeResult

interface Request {
    /**
     * Parameter names differ from the keys sent: charId goes out as access_token and areaId as
     * role_id.
     */
    @GET(" /game/cdkey/api/use/{app_id}")
    fun cdkeyExchange(
        @Path("app_id") appId: String?,
        @Query("aid") aid: String?,
        @Query("cdkey") cdkey: String?,
        @Query("access_token") charId: String?,
        @Query("role_id") areaId: String?,
        @Query("server_id") serverId: String?
    ): Call<CDkeyExchangeResult>


    @Headers("Content-Type: application/json")
    @POST("/act/{appid}/process/exec")
    fun gmGiftExchange(
        @Path("appid") appId: String?,
        @Body params: GiftExchangeRequest
    ): Call<GMGiftExchangeResult>
}
