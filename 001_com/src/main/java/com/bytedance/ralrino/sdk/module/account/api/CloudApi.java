/*
 * Declares a GET to gsdk/usdk/account/request_cloud whose RequestCloudResponse result arrives
 * wrapped in ApiResponse inside LiveData.
 */
package com.bytedance.ralrino.sdk.module.account.api;

import android.arch.lifecycle.LiveData;

import com.bytedance.retrofit2.http.GET;
import com.bytedance.ralrino.framework.module.network.ApiResponse;
import com.bytedance.ralrino.sdk.module.account.pojo.RequestCloudResponse;

public interface CloudApi {
    @GET("gsdk/usdk/account/request_cloud")
    LiveData<ApiResponse<RequestCloudResponse>> requestCloud();
}
