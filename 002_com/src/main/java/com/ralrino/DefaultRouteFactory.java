package com.ralrino;

import android.content.Context;

import com.bytedance.retrofit2.client.IClientCall;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.client.UrlConnectionClient;

import java.io.IOException;

/**
 * The route every url takes unless another is registered: the request goes out over
 * HttpURLConnection.
 */
public final class DefaultRouteFactory implements RouteCallFactory {
    /** The process's network config, registered by AppConfig or SubProcessConfig. */
    public interface RouteConfig {
    }

    private static volatile RouteConfig config;

    public static void setConfig(RouteConfig routeConfig) {
        config = routeConfig;
    }

    public static RouteConfig getConfig() {
        return config;
    }

    private static volatile DefaultRouteFactory instance;

    private DefaultRouteFactory() {
    }

    public static DefaultRouteFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (DefaultRouteFactory.class) {
                if (instance == null) {
                    instance = new DefaultRouteFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public Call2 newSsCall(Request request) throws IOException {
        final IClientCall call = UrlConnectionClient.getInstance().newSsCall(request);
        return new Call2() {
            @Override
            public Response execute() throws IOException {
                return call.execute();
            }

            @Override
            public void cancel() {
                call.cancel();
            }
        };
    }
}
