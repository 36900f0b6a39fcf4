/*
 * Declares a GET to gsdk/misc/emulator_status. It returns an unexecuted Call<EmulatorResponse>,
 * and the caller supplies the @AddCommonParam boolean.
 */
package com.bytedance.ralrino.sdk.module.account.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.ralrino.sdk.module.account.pojo.EmulatorResponse;

public interface EmulatorApi {
    @GET("gsdk/misc/emulator_status")
    Call<EmulatorResponse> whetherDeviceIsSimulator(@AddCommonParam boolean addCommonParams);
}
