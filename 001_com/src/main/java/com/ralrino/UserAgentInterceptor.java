/*
 * Adds a User-Agent header to each request unless a debug switch turns it off, then passes the
 * request down the interceptor chain.
 */
package com.ralrino;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a User-Agent header built from the package name, app version and system agent.
 */
public class UserAgentInterceptor implements Interceptor {
	private String packageName;
	private String appVersion;

	public UserAgentInterceptor(String packageName, String appVersion) {
		this.packageName = packageName;
		this.appVersion = appVersion;
	}

	@Override
	public SsResponse intercept(Chain chain) throws Exception {
		Request request = chain.request();
		List<Header> newHeaders = new ArrayList<>(request.getHeaders());
		if (!DebugUtils.isUserAgentDisabled()) {
			// For example, packageName "com.example.app" and appVersion "1.2" yield
			// "com.example.app/1.2 <http.agent>; <suffix>". Any User-Agent header already on the
			// request is kept next to this one.
			newHeaders.add(new Header("User-Agent",
					packageName + "/" + appVersion + " " + System.getProperty(
							"http.agent") + "; " + DeviceInfo.getUserAgentSuffix()));
		}
		return chain.proceed(request.newBuilder().headers(newHeaders).build());
	}
}
