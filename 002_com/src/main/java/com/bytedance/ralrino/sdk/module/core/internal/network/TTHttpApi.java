/*
 * Declares the raw HTTP calls of the network layer as Retrofit-style interface methods, with the
 * full URL given on each call through @Url and the headers given as a list. The four doPost
 * overloads differ by body and result: form fields, an encoded body returned as a String, an
 * encoded body returned as raw TypedInput, and an encoded body with an @AddCommonParam flag. The
 * two get overloads both take that flag and extra info, and one of them also takes a query map.
 */
package com.bytedance.ralrino.sdk.module.core.internal.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.List;
import java.util.Map;

public interface TTHttpApi {
    @POST
    @FormUrlEncoded
    Call<String> doPost(@Url String url, @HeaderList List<Header> headers, @FieldMap Map<String, String> body);

    @POST
    Call<String> doPost(@Url String url, @HeaderList List<Header> headers, @Body TypedOutput body);

    /**
     * This is the only overload that returns the undecoded body, and its body comes before the
     * headers, unlike the other overloads.
     */
    @POST
    Call<TypedInput> doPost(@Url String url, @Body TypedOutput body, @HeaderList List<Header> headers);

    @POST
    Call<String> doPost(@Url String url, @HeaderList List<Header> headers, @Body TypedOutput body,
                        @AddCommonParam boolean addCommonParam);


    @GET
    Call<String> get(@AddCommonParam boolean addCommonParam, @Url String urlStr, @QueryMap(encode = true) Map<String, String> params,
                     @HeaderList List<Header> headers, @ExtraInfo Object extraInfo);

    @GET
    Call<String> get(@AddCommonParam boolean addCommonParam, @Url String urlStr, @HeaderList List<Header> headers, @ExtraInfo Object extraInfo);
}
