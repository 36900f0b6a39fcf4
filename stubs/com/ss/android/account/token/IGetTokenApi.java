// Stand-in for the vendor account library's (com.ss.android.account.token, not served) token API:
// the passport endpoints the token manager calls, as a Retrofit service.
package com.ss.android.account.token;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;

public interface IGetTokenApi {
    /** Keeps the current x-tt-token alive. */
    @GET("/passport/token/beat/")
    Call<String> requestToken(@Query("scene") String scene);

    /** Asks for a new x-tt-token. */
    @GET("/passport/token/change/")
    Call<String> requestChangeToken(@Query("scene") String scene);

    /** Ends the session of the current token. */
    @GET("/passport/user/logout/")
    Call<String> logout(@Query("logout_from") String logoutFrom);
}
