/*
 * Rewrites each request URL before passing the request down the chain. intercept passes the host
 * and path of plain-http URLs to NetworkParams.c, then rewrite rebuilds the URL through
 * NetworkParams and may append common parameters. The new request then proceeds, and afterwards
 * the onResponse hook runs; it is empty here and can be overridden by subclasses.
 */
package com.ralrino;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.MalformedURLException;
import java.net.URL;

public class ParamsInterceptor implements Interceptor {
  public static ChangeQuickRedirect changeQuickRedirect;

  protected Request rewrite(Request request) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, "6a1073c69f065d2fc99caf6bbc049f00");
    if (patchProxyResult.isSupported) {
      return (Request) patchProxyResult.result;
    }
    if (request == null) {
      return request;
    }
    String parser = null;
    String url = request.getUrl();
    if (request.getExtraInfo() instanceof RequestExtraInfo) {
      // Which NetworkParams call builds the URL depends on whether the request carries a
      // RequestExtraInfo. The incoming request is left as it is, and only a rebuilt copy is
      // returned.
      parser = NetworkParams.a(url, (RequestExtraInfo) request.getExtraInfo());
    } else {
      parser = NetworkParams.cK(url);
    }

    // the original request was https but the rewritten url is plain http
    if (request.getUrl().startsWith("https:") && parser.startsWith("http:")) {
      // Any failure in this block is swallowed, so this step never stops the rewrite.
      try {
        URL parsedUrl = new URL(parser);
        NetworkParams.c(parsedUrl.getHost(), parsedUrl.getPath(), true);
      } catch (Throwable ignored) {

      }
    }

    if (request.isAddCommonParam()) {
      parser = appendCommonParams(parser);
    }

    Request.Builder builder = request.newBuilder();
    builder.url(parser);
    return builder.build();
  }

  protected void onResponse(Request request, SsResponse ssResponse) throws Exception {

  }

  private String appendCommonParams(String parser) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{parser}, this, changeQuickRedirect, false, "c554a103ac9a932b1f691aa077271c64");
    if (patchProxyResult.isSupported) {
      return (String) patchProxyResult.result;
    }

    // If adding common parameters throws, the stack trace is printed and the URL is returned
    // without them instead of failing the request.
    try {
      parser = NetworkParams.addCommonParams(parser, true);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return parser;
  }

  @Override
  public SsResponse intercept(Chain chain) throws Exception {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, "8b9ce6695d6e26041923bcc194b7f079");
    if (patchProxyResult.isSupported) {
      return (SsResponse) patchProxyResult.result;
    }
    Request request = chain.request();
    String urlString = request.getUrl();
    try {
      // A malformed URL skips this step without notice. Only the exact protocol "http" triggers
      // the call, so https URLs reach rewrite without it.
      URL url = new URL(urlString);
      if (url.getProtocol().equals("http")) {
        NetworkParams.c(url.getHost(), url.getPath(), false);
      }
    } catch (MalformedURLException e) {
    }
    request = rewrite(request);
    SsResponse response = chain.proceed(request);
    // Any exception thrown by onResponse propagates out of intercept, and the response that was
    // already received is not returned.
    onResponse(request, response);
    return response;
  }
}
