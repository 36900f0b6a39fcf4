package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.ttnet.TTNetInit;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The network config of a process other than the main one: the values the main process stored
 * through ITTNetDepend.a(Context, Map), read again each time it broadcasts a sync.
 */
public final class SubProcessConfig implements CookieShareRegistry.Config, DefaultRouteFactory.RouteConfig,
        ConfigRegistry.Provider, TokenManager.TokenControlConfig, RequestDelayController.RequestThrottle, NetworkParams.ah {
    private static final SubProcessConfig INSTANCE = new SubProcessConfig();

    private volatile int ttnetTokenEnabled;
    private volatile Set<String> ttnetTokenApis = Collections.emptySet();
    private volatile int requestMaxDelayTime = 600000;
    private volatile Set<String> requestRandomDelayApis = Collections.emptySet();
    private volatile String requestDelayStart = "";
    private volatile String requestDelayEnd = "";
    private final List<String> shareCookieHosts = new CopyOnWriteArrayList<>();

    private SubProcessConfig() {
        reloadConfig();
    }

    public static SubProcessConfig getInstance() {
        return INSTANCE;
    }

    public void reloadConfig() {
        Context context = TTNetInit.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(TTNetDependAdapter.SHARED_CONFIG_PREFS, Context.MODE_PRIVATE);
        Map<String, ?> all = sp.getAll();
        ttnetTokenEnabled = intValue(all.get("ttnet_token_enabled"), 0);
        ttnetTokenApis = AppConfig.parseTtnetTokenApis(stringValue(all.get("ttnet_token_api"), "[]"));
        requestMaxDelayTime = intValue(all.get("request_max_delay_time"), 600000);
        Set<String> apis = new HashSet<>();
        for (String api : stringValue(all.get("request_random_delay_apis"), "").split(",")) {
            if (!TextUtils.isEmpty(api.trim())) {
                apis.add(api.trim());
            }
        }
        requestRandomDelayApis = apis;
        List<String> range = Arrays.asList(stringValue(all.get("request_delay_time_range"), "").split(","));
        if (range.size() == 2) {
            requestDelayStart = range.get(0);
            requestDelayEnd = range.get(1);
        }
        List<String> hosts = new ArrayList<>();
        for (String host : stringValue(all.get("share_cookie_host_list"), "").split(",")) {
            if (!TextUtils.isEmpty(host.trim())) {
                hosts.add(host.trim());
            }
        }
        shareCookieHosts.clear();
        shareCookieHosts.addAll(hosts);
    }

    private static int intValue(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static String stringValue(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    @Override
    public List<String> a(CookieManager cookieManager, AppCookieHandler cookieHandler, URI uri) {
        if (uri == null || uri.getHost() == null || !HostMatcher.matchesAny(uri.getHost(), shareCookieHosts)) {
            return null;
        }
        String apiHost = TTNetInit.getTTNetDepend() == null ? null : TTNetInit.getTTNetDepend().sP();
        if (TextUtils.isEmpty(apiHost)) {
            return null;
        }
        if (cookieManager != null) {
            String cookie = cookieManager.getCookie(apiHost);
            if (!TextUtils.isEmpty(cookie)) {
                return Collections.singletonList(cookie);
            }
        }
        if (cookieHandler != null) {
            try {
                Map<String, List<String>> headers = cookieHandler.get(URI.create(uri.getScheme() + "://" + apiHost), new LinkedHashMap<String, List<String>>());
                return headers == null ? null : headers.get("Cookie");
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public List<String> cO(String url) {
        return HostMatcher.matchesAny(url, shareCookieHosts) ? shareCookieHosts : null;
    }

    @Override
    public boolean isTtnetTokenEnabled() {
        return ttnetTokenEnabled > 0;
    }

    @Override
    public Set<String> getTtnetTokenApis() {
        return ttnetTokenApis;
    }

    @Override
    public boolean isEnabled() {
        return RequestDelayUtils.isInTimeWindow(requestDelayStart, requestDelayEnd);
    }

    @Override
    public boolean shouldThrottle(String url) {
        return RequestDelayUtils.isListed(url, requestRandomDelayApis);
    }

    @Override
    public int getSleepMillis() {
        return RequestDelayUtils.randomInt(requestMaxDelayTime);
    }
}
