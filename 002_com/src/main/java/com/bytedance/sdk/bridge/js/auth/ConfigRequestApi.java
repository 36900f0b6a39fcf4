/*
 * Declares a GET to a fixed config path that sends the given map as query parameters and returns
 * the response body as a String.
 */
package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.QueryMap;

import java.util.Map;

public interface ConfigRequestApi {

    String hostUrl = "https://ib.snssdk.com";

    String configPath = "/client_auth/js_sdk/config/v1/";

    @GET(configPath)
    Call<String> getConfig(@QueryMap Map<String, String> params);
}
