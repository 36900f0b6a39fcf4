/*
 * Adds token headers to each outgoing network request and checks the signed headers on the reply.
 * The public intercept lets a PatchProxy patch answer first. Otherwise internal copies the request
 * headers and lets TokenManager2 add its own for the URL. It then proceeds with a request rebuilt
 * from the combined list and passes the response headers to TokenManager2.verifySignedHeaders
 * before returning.
 */
package com.ralrino;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class HeaderInterceptor implements Interceptor {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public SsResponse<?> intercept(Interceptor.Chain chain) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, "822a87a420ca1c19e5df3d7e4bff01b6");
        // When the patch reports isSupported, its result is returned and internal never runs.
        return proxy.isSupported ? (SsResponse) proxy.result : internal(chain);
    }

    private SsResponse<?> internal(Chain chain) throws Exception {
        Request request = chain.request();
        // A fresh list holds the headers, so TokenManager2 appends to this copy rather than to the
        // list the original request returned.
        List<Header> combinedHeaders = new ArrayList();
        combinedHeaders.addAll(request.getHeaders());
        TokenManager2.addHeaders(request.getUrl(), combinedHeaders);
        SsResponse<?> response = chain.proceed(request.newBuilder().K(combinedHeaders).su());
        // Verification uses the same original URL that was used when the headers were added.
        TokenManager2.verifySignedHeaders(request.getUrl(), response.headers());
        return response;
    }
}
