/*
 * Exposes a Retrofit built by TTRetrofitFactory for the given base URL through the IRetrofit
 * interface, which creates service proxies from it.
 */
package com.ralrino;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ralrino.framework.module.network.IRetrofit;
import com.bytedance.ugame.framework.module.network.ttnet.TTRetrofitFactory;

public class RetrofitWrapper implements IRetrofit {
	final Retrofit retrofit;

	public RetrofitWrapper(String baseUrl) {
		retrofit = TTRetrofitFactory.createCompatibleRetrofit(baseUrl);
	}

	@Override
	public <T> T create(Class<T> service) {
		return retrofit.create(service);
	}
}
