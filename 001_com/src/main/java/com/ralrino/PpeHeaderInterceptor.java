/*
 * Adds two fixed headers to every outgoing request before passing it on down the interceptor
 * chain.
 */
package com.ralrino;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the headers that route requests to the PPE environment.
 */
public class PpeHeaderInterceptor implements Interceptor {
	@Override
	public SsResponse intercept(Chain chain) throws Exception {
		Request request = chain.request();
		// The headers are copied into a new list and then added to, so a header that is already
		// present is kept alongside the new one rather than replaced.
		List<Header> newHeaders = new ArrayList<>(request.getHeaders());
		newHeaders.add(new Header("X-TT-ENV", "ppe_usdk"));
		newHeaders.add(new Header("X-USE-PPE", "1"));
		return chain.proceed(request.newBuilder().headers(newHeaders).build());
	}
}
