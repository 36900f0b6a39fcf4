/*
 * Keeps a registry of GeckoClient instances in debug mode only, adding each client at most once as
 * judged by equals, and returns copies that later additions do not change.
 */
package com.bytedance.ies.geckoclient.debug;

import com.bytedance.ies.geckoclient.GeckoClient;

import java.util.ArrayList;
import java.util.List;

public class GeckoAnalyze {

    private static final List<GeckoClient> sGeckoList = new ArrayList<>();

    public static void addGeckoClient(GeckoClient client) {
        if (!Debug.isDebug()) {
            return;
        }
        synchronized (sGeckoList) {
            if (!sGeckoList.contains(client)) {
                sGeckoList.add(client);
            }
        }
    }

    /**
     * Outside debug mode this returns a fresh empty list, even if clients were registered earlier.
     */
    public static List<GeckoClient> getGeckoClients() {
        if (!Debug.isDebug()) {
            return new ArrayList<>();
        }
        synchronized (sGeckoList) {
            return new ArrayList<>(sGeckoList);
        }
    }
}
