/*
 * Builds Retrofit instances for a given endpoint. They send requests through SsHttpExecutor and
 * SsRetrofitClient, convert bodies with one shared Gson, and run a fixed chain of interceptors.
 * init stores the package name, version and environment flags in static fields that
 * createCompatibleRetrofit reads at build time. If init has not run, the user-agent interceptor
 * receives nulls and the BOE and PPE interceptors are left out. RxJava2 support and a debug
 * interceptor are located by reflection, and each is added only when its lookup and call succeed.
 */
package com.bytedance.ugame.framework.module.network.ttnet;

import android.support.annotation.Keep;

import com.bytedance.frameworks.baselib.network.http.retrofit.SsHttpExecutor;
import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttnet.retrofit.SsRetrofitClient;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrino.GsonConverters;
import com.ralrino.CallAdapterFactories;
import com.ralrino.CommonHeaderInterceptor;
import com.ralrino.BoeInterceptor;
import com.ralrino.PpeHeaderInterceptor;
import com.ralrino.UserAgentInterceptor;
import com.ralrino.RetrofitClient;
import com.ralrino.NetworkErrorInterceptor;
import com.ralrino.HeaderInterceptor;

import java.lang.reflect.Method;

/**
 * 基于TTNET的Retrofit对象创建
 */
@Keep
public final class TTRetrofitFactory {

    private static String packageName;
    private static String appVersion;
    private static boolean isBoe;
    private static boolean isPPE;
    private static String boeHeader;

    /**
     * Resolved once in the static block. It stays null when the RxJava2 adapter class cannot be
     * loaded.
     */
    private static Class rxJava2CallAdapterFactoryClass;

    /**
     * Only this field is checked before use. If the class loads but getDeclaredMethod fails, the
     * RxJava2 branch is still skipped.
     */
    private static Method rxJava2CallAdapterFactoryCreateMtd;

    static {
        try {
            rxJava2CallAdapterFactoryClass = Class.forName("com.bytedance.retrofit2.rxjava2.adapter.RxJava2CallAdapterFactory");
            rxJava2CallAdapterFactoryCreateMtd = rxJava2CallAdapterFactoryClass.getDeclaredMethod("create");
        } catch (Exception ignored) {
        }
    }

    public static void init(String packageName, String appVersion, boolean isBoe, boolean isPPE, String boeHeader) {
        TTRetrofitFactory.packageName = packageName;
        TTRetrofitFactory.appVersion = appVersion;
        TTRetrofitFactory.isBoe = isBoe;
        TTRetrofitFactory.isPPE = isPPE;
        TTRetrofitFactory.boeHeader = boeHeader;
    }

    public static Retrofit createCompatibleRetrofit(String baseAddr) {
        //创建Retrofit的Builder
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        //添加自定义Gson转换
        retrofitBuilder.addConverterFactory(GsonConverters.create(sGson));

        retrofitBuilder.addCallAdapterFactory(CallAdapterFactories.createDefault());

        //RxJava2存在时才添加其CallAdapter
        if (rxJava2CallAdapterFactoryCreateMtd != null) {
            try {
                // Any failure here, including a result that is not a CallAdapter.Factory, is
                // swallowed, and the builder keeps only the default adapter.
                CallAdapter.Factory rxJava2Factory = ((CallAdapter.Factory) rxJava2CallAdapterFactoryCreateMtd.invoke(rxJava2CallAdapterFactoryClass));
                retrofitBuilder.addCallAdapterFactory(rxJava2Factory);
            } catch (Exception ignored) {
            }
        }

        //设置网络发包的实现
        retrofitBuilder.httpExecutor(new SsHttpExecutor()).setEndpoint(baseAddr);

        // Interceptors are registered in this order: common headers, headers and user agent first,
        // then the optional BOE, PPE and debug ones, with the network-error interceptor always
        // added last.
        retrofitBuilder.addInterceptor(new CommonHeaderInterceptor());
        retrofitBuilder.addInterceptor(new HeaderInterceptor());
        retrofitBuilder.addInterceptor(new UserAgentInterceptor(packageName, appVersion));
        if (isBoe) {
            retrofitBuilder.addInterceptor(new BoeInterceptor(boeHeader));
        }
        if ("tob".contains("tob") && isPPE) {
            retrofitBuilder.addInterceptor(new PpeHeaderInterceptor());
        }

        //用debug包实现
        Interceptor debugSdkInterceptor = null;
        try {
            Class debugServiceCls = Class.forName("com.bytedance.ugame.module.debug.api.IDebugService");
            Method getDebugSdkInterceptorMtd = debugServiceCls.getDeclaredMethod("getDebugSdkInterceptor");
            // Gets the debug service through ServiceManager and asks it for an interceptor. A
            // missing class, method or service, or a failed call, leaves the interceptor null, and
            // nothing is added.
            debugSdkInterceptor = (Interceptor) getDebugSdkInterceptorMtd.invoke(ServiceManager.get().getService(debugServiceCls));
        } catch (Exception ignored) {
        }
        if (debugSdkInterceptor != null) {
            retrofitBuilder.addInterceptor(debugSdkInterceptor);
        }

        retrofitBuilder.addInterceptor(new NetworkErrorInterceptor());

        // Every call to the factory creates a new SsRetrofitClient.
        retrofitBuilder.client(new RetrofitClient.Factory() {
            @Override
            public RetrofitClient createClient() {
                return new SsRetrofitClient();
            }
        });

        Retrofit retrofit = retrofitBuilder.build();

        return retrofit;
    }

    /**
     * A single Gson with default settings is shared by every Retrofit built here. It is
     * initialised when the class is initialised, before any build can use it.
     */
    private static final Gson sGson = new GsonBuilder().create();
}
