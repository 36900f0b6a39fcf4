/*
 * Turns a request into a call by picking a route-specific call factory from the registry by the
 * request URL and delegating to it; an installed redirect hook can replace the whole method.
 */
package com.bytedance.ttnet.retrofit;

import com.bytedance.retrofit2.client.Request;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.Call2;
import com.ralrino.RouteCallFactory;
import com.ralrino.RouteRegistry;
import com.ralrino.SsCallFactory;

import java.io.IOException;

public class SsRetrofitClient implements SsCallFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Call2 newSsCall(Request request) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false,
                "72329699060ac353d076e0f795bad00e");
        if (result.isSupported) {
            return (Call2) result.result;
        }
        RouteCallFactory routeCallFactory = RouteRegistry.findFactory(request.getUrl());
        if (routeCallFactory != null) {
            return routeCallFactory.newSsCall(request);
        }
        // No registered route matched the URL, so callers receive null rather than an exception.
        return null;
    }
}
