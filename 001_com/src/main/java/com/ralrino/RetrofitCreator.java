package com.ralrino;

import com.bytedance.frameworks.baselib.network.http.retrofit.SsHttpExecutor;
import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttnet.retrofit.SsRetrofitClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds Retrofits on the SDK's network stack. Interceptors added here go into every Retrofit built
 * afterwards, ahead of the ones a caller passes; common params are added for requests that ask.
 */
public final class RetrofitCreator {
    private static final List<Interceptor> GLOBAL_INTERCEPTORS = new CopyOnWriteArrayList<>();

    private RetrofitCreator() {
    }

    public static void addInterceptor(Interceptor interceptor) {
        if (interceptor != null && !GLOBAL_INTERCEPTORS.contains(interceptor)) {
            GLOBAL_INTERCEPTORS.add(interceptor);
        }
    }

    public static Retrofit create(String baseUrl, List<Interceptor> interceptors, Converter.Factory converterFactory,
            CallAdapter.Factory callAdapterFactory) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.setEndpoint(baseUrl);
        builder.httpExecutor(new SsHttpExecutor());
        builder.client(new RetrofitClient.Factory() {
            @Override
            public RetrofitClient createClient() {
                return new SsRetrofitClient();
            }
        });
        builder.addInterceptor(new CommonHeaderInterceptor());
        for (Interceptor interceptor : GLOBAL_INTERCEPTORS) {
            builder.addInterceptor(interceptor);
        }
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        builder.addConverterFactory(converterFactory != null ? converterFactory : GsonConverters.create());
        if (callAdapterFactory != null) {
            builder.addCallAdapterFactory(callAdapterFactory);
        }
        return builder.build();
    }
}
