/*
 * Declares a Retrofit-style GET to /service/settings/v3/ that returns an AbTestSettingsResponse
 * for one user. It sends the user's unique id, register time and caller name as query parameters,
 * and the boolean argument feeds the @AddCommonParam marker.
 */
package com.bytedance.ugame.module.abtest.impl.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.ralrino.AbTestSettingsResponse;

public interface UpdateSettingsApi {

    @GET("/service/settings/v3/")
    Call<AbTestSettingsResponse> fetchSettings(@AddCommonParam boolean addCommonParam,
                                               @Query("user_unique_id") String userId,
                                               @Query("user_register_time") String userRegisterTime,
                                               @Query("caller_name") String callerName);
}
