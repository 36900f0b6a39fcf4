/*
 * Declares a Retrofit service for requests to a complete URL given per call, returning the
 * response body undecoded as TypedInput.
 */
package net.jalvovia.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;

import java.util.List;

public interface UrlRequestApi {
    @GET
    Call<TypedInput> getWithHeaders(@Url String url, @HeaderList List<Header> headers);

    /**
     * Takes no header list, so only the URL and raw byte body vary per call.
     */
    @POST
    Call<TypedInput> postBody(@Url String url, @Body TypedByteArray body);
}
