/*
 * Declares the dyeing-info GET request, whose parsed DyeingInfoResponse is delivered through
 * LiveData wrapped in an ApiResponse.
 */
package com.bytedance.ralrino.sdk.module.core.internal.applog.dyeing;

import android.arch.lifecycle.LiveData;

import com.bytedance.retrofit2.http.GET;
import com.bytedance.ralrino.framework.module.network.ApiResponse;

public interface IDyeingApi {
    /**
     * 获取染色信息
     */
    @GET("/usdk/dyeing/get_dyeing_info")
    LiveData<ApiResponse<DyeingInfoResponse>> getDyeingInfo();
}
