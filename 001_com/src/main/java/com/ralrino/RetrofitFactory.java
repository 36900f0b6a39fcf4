/*
 * Builds Retrofit instances through RetrofitCreator with the LiveData call adapter factory, and
 * lets callers register interceptors for them.
 */
package com.ralrino;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.intercept.Interceptor;

public final class RetrofitFactory {
	RetrofitFactory() {
	}

	public static Retrofit createRetrofit(String baseUrl) {
		return RetrofitCreator.create(baseUrl, null, null, new LiveDataCallAdapterFactory());
	}

	/**
	 * The interceptor goes into every Retrofit created afterwards.
	 */
	public static void addInterceptor(Interceptor interceptor) {
		RetrofitCreator.addInterceptor(interceptor);
	}

	/**
	 * Builds a new Retrofit on each call, so the service picks up every interceptor added before
	 * this call.
	 */
	public static <T> T createService(String baseUrl, Class<T> service) {
		return createRetrofit(baseUrl).create(service);
	}
}
