package com.ralrino;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.bytedance.ttnet.TTNetInit;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * When the config's list of cookie-sharing hosts changes, copies the API host's WebView cookies
 * to the hosts that joined the list.
 */
public final class ShareCookieSync {
    private static final ShareCookieSync INSTANCE = new ShareCookieSync();

    public static ShareCookieSync getInstance() {
        return INSTANCE;
    }

    public void onHostListChanged(String oldHosts, String newHosts) {
        Set<String> added = split(newHosts);
        added.removeAll(split(oldHosts));
        if (added.isEmpty() || TTNetInit.getTTNetDepend() == null) {
            return;
        }
        String apiHost = TTNetInit.getTTNetDepend().sP();
        if (TextUtils.isEmpty(apiHost)) {
            return;
        }
        try {
            CookieManager manager = CookieManager.getInstance();
            String cookies = manager.getCookie(apiHost);
            if (TextUtils.isEmpty(cookies)) {
                return;
            }
            for (String host : added) {
                for (String cookie : cookies.split(";")) {
                    manager.setCookie(host, cookie.trim());
                }
            }
        } catch (Throwable ignored) {
            // no WebView in this process
        }
    }

    private static Set<String> split(String hosts) {
        Set<String> set = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(hosts)) {
            for (String h : Arrays.asList(hosts.split(","))) {
                if (!h.trim().isEmpty()) {
                    set.add(h.trim());
                }
            }
        }
        return set;
    }
}
