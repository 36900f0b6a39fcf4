// Stand-in for the vendor HTTP library com.bytedance.retrofit2 (not served by any registry): the members the project calls.
package com.bytedance.retrofit2.intercept;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;

import java.util.List;

/** Runs the interceptors in list order; the last one must answer without proceeding. */
public final class RealInterceptorChain implements Interceptor.Chain {
    private final List<Interceptor> interceptors;
    private final int index;
    private final Request request;
    private final Call call;
    private final Object metrics;

    public RealInterceptorChain(List<Interceptor> interceptors, int index, Request request, Call call, Object metrics) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.call = call;
        this.metrics = metrics;
    }

    @Override
    public Request request() {
        return request;
    }

    public Call call() {
        return call;
    }

    public Object metrics() {
        return metrics;
    }

    @Override
    public SsResponse proceed(Request request) throws Exception {
        if (index >= interceptors.size()) {
            throw new AssertionError("no interceptor answered " + request.getUrl());
        }
        RealInterceptorChain next = new RealInterceptorChain(interceptors, index + 1, request, call, metrics);
        Interceptor interceptor = interceptors.get(index);
        SsResponse response = interceptor.intercept(next);
        if (response == null) {
            throw new NullPointerException("interceptor " + interceptor + " returned null");
        }
        return response;
    }
}
