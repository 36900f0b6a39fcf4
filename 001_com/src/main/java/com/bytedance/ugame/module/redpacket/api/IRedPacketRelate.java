/*
 * Retrofit-style request definition: buildRelation POSTs the given map as URL-encoded form fields
 * to api/red_packet/build_relation, passes the boolean to @AddCommonParam, and yields a Call of
 * RedPackageResponse.
 */
package com.bytedance.ugame.module.redpacket.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ugame.module.redpacket.pojo.RedPackageResponse;

import java.util.Map;

public interface IRedPacketRelate {

    /**
     * 建立红包关系
     */
    @FormUrlEncoded
    @POST("api/red_packet/build_relation")
    Call<RedPackageResponse> buildRelation(@AddCommonParam boolean containProcessAndVersion,
                                           @FieldMap Map<String, Object> map);

}
