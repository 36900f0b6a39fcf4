package com.ralrino;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the headers that route requests to the BOE environment named by boeHeader.
 */
public class BoeInterceptor implements Interceptor {
    private final String boeHeader;

    public BoeInterceptor(String boeHeader) {
        this.boeHeader = boeHeader;
    }

    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        Request request = chain.request();
        List<Header> newHeaders = new ArrayList<>(request.getHeaders());
        newHeaders.add(new Header("X-TT-ENV", boeHeader));
        newHeaders.add(new Header("X-USE-BOE", "1"));
        return chain.proceed(request.newBuilder().headers(newHeaders).build());
    }
}
