/*
 * Replaces the URL of each non-streaming request with the one NetworkParams.a builds from the URL,
 * the common-parameter flag and the request body, then proceeds down the chain. prepare lets null
 * and streaming requests through unchanged, withSignature does the rebuild, and intercept joins
 * them without touching the response.
 */
package com.ralrino;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class SignInterceptor implements Interceptor {
  public static ChangeQuickRedirect changeQuickRedirect;

  private Request prepare(Request request) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, "2fc870e9ebf95a85bbab1ffdf230fe60");
    if (patchProxyResult.isSupported) {
      return (Request) patchProxyResult.result;
    }
    if (request == null) {
      return request;
    }
    // Requests whose responses are streamed are passed on with their URL unchanged.
    if (!request.isResponseStreaming()) {
      request = withSignature(request);
    }
    return request;
  }

  private Request withSignature(Request request) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, "448955463b205cfafdee9c6a7ad664dd");
    if (patchProxyResult.isSupported) {
      return (Request) patchProxyResult.result;
    }
    // If building the URL or the new request throws anything, the stack trace is printed and the
    // original request is returned, so the request still proceeds, unrewritten.
    try {
      String url = NetworkParams.a(request.getUrl(), request.isAddCommonParam(), request.getBody());
      Request.Builder builder = request.newBuilder();
      builder.url(url);
      request = builder.build();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return request;
  }

  @Override
  public SsResponse intercept(Chain chain) throws Exception {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, "51ea6b6a1ef53643410ced2f7b9a40ed");
    if (patchProxyResult.isSupported) {
      return (SsResponse) patchProxyResult.result;
    }
    Request request = chain.request();
    request = prepare(request);
    return chain.proceed(request);
  }
}
