/*
 * Fetches a WhiteListInfo with a GET to a full URL supplied on each call through @Url, with the
 * boolean argument feeding the @AddCommonParam marker.
 */
package com.bytedance.ugame.module.bridge.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ugame.module.bridge.model.WhiteListInfo;

public interface IBridgeApi {
    @GET
    Call<WhiteListInfo> fetchBridgeWhiteList(@AddCommonParam boolean addCommonParam, @Url String url);
}
