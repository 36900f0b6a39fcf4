package com.ralrino;

import com.bytedance.retrofit2.Retrofit;

public final class RetrofitFactory {
	RetrofitFactory() {
	}

	public static Retrofit createRetrofit(String baseUrl) {
		// Passes null for the two middle arguments and adds only the LiveData adapter factory.
		return RetrofitCreator.create(baseUrl, null, null, new LiveDataCallAdapterFactory());
	}
}
