// Stand-in for the Gecko offline-package client (com.bytedance.ies.geckoclient, not served): a client
// for one access key; the last one made gives the context the helpers read.
package com.bytedance.ies.geckoclient;

import android.content.Context;

import com.bytedance.ies.geckoclient.model.GeckoConfig;

public class GeckoClient {
    private static Context sContext;
    private final GeckoConfig config;

    public GeckoClient(Context context, GeckoConfig config) {
        sContext = context.getApplicationContext();
        this.config = config;
    }

    public static Context getContext() {
        return sContext;
    }

    public GeckoConfig getConfig() {
        return config;
    }

    @Override
    public String toString() {
        return "GeckoClient{" + config.getAccessKey() + "}";
    }
}
