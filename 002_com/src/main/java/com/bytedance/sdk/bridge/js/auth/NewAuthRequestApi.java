/*
 * Declares a POST that sends a Gson JsonObject as a JSON body to the package path, with the
 * Content-Type header set to application/json, and returns the response body as a String.
 */
package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.Headers;
import com.bytedance.retrofit2.http.POST;
import com.google.gson.JsonObject;

public interface NewAuthRequestApi {

    String hostUrl = "https://jsb.snssdk.com/";

    String packagePath = "/src/server/v2/package";

    @Headers("Content-Type:application/json")
    @POST(packagePath)
    Call<String> requesAuthInfo(@Body JsonObject params);
}
