// Stand-in for the vendor network library's (TTNet, not served) NetworkParams: the hook through which
// the SDK adds its common parameters to request urls. Only the members the project calls.
package com.bytedance.frameworks.baselib.network.http;

import com.ralrino.BaseRequestInfo;

import java.util.Map;

public class NetworkParams {
    private static volatile ApiProcessHook<? extends BaseRequestInfo> apiProcessHook;
    private static volatile aj tokenHeaderProvider;

    /** The app's hook: adds common params to urls and hears of finished requests. */
    public interface ApiProcessHook<T extends BaseRequestInfo> {
        String addCommonParams(String url, boolean isPost);

        String addRequestVertifyParams(String url, boolean isPost, Object... parts);

        void putCommonParams(Map<String, String> map, boolean isPost);

        void onTryInit();

        void handleApiOk(String url, long spendTime, T info);

        void handleApiError(String url, Throwable e, long spendTime, T info);
    }

    /** Encrypts and signs the bodies of the requests to the token's hosts. */
    public interface ai {
        boolean a(java.net.URI uri);

        android.util.Pair<Boolean, String> cP(String value);

        android.util.Pair<Boolean, byte[]> l(byte[] value);

        android.util.Pair<Boolean, byte[]> m(byte[] encrypted);
    }

    /** Keeps the session token: its key values, a new one, the one to use. */
    public interface aj {
        Map<String, ?> jG();

        void jH();

        void m(Map<String, ?> configMap);
    }

    /** Watches the HttpDNS settings of the network config. */
    public interface ac {
        boolean jQ();
    }

    /** Rewrites the url a request is sent to. */
    public interface ae {
        String a(String url, com.ralrino.RequestInfo info);
    }

    /** Says whether a url belongs to the app's API hosts. */
    public interface ag {
        boolean cM(String url);
    }

    /** The cookies of the app's API host that a url shares. */
    public interface ah {
        java.util.List<String> cO(String url);
    }

    private static volatile ac dnsConfig;
    private static volatile ae urlRewriter;
    private static volatile ag apiHostMatcher;
    private static volatile ah cookieSharer;
    private static volatile int useDnsMapping = -1;
    private static volatile boolean dynamicTimeout = true;

    public static void a(ac c) {
        dnsConfig = c;
    }

    public static void a(ae r) {
        urlRewriter = r;
    }

    public static void a(ag m) {
        apiHostMatcher = m;
    }

    public static void a(ah s) {
        cookieSharer = s;
    }

    public static ah jB() {
        return cookieSharer;
    }

    public static ac getDnsConfig() {
        return dnsConfig;
    }

    public static ag getApiHostMatcher() {
        return apiHostMatcher;
    }

    /** Whether requests use the config's host-to-ip mapping (above 0), leave it (0) or are not told (-1). */
    public static void J(int value) {
        useDnsMapping = value;
    }

    public static int getUseDnsMapping() {
        return useDnsMapping;
    }

    public static void Q(boolean enabled) {
        dynamicTimeout = enabled;
    }

    public static boolean isDynamicTimeoutEnabled() {
        return dynamicTimeout;
    }

    public static void setApiProcessHook(ApiProcessHook<? extends BaseRequestInfo> hook) {
        apiProcessHook = hook;
    }

    public static ApiProcessHook<? extends BaseRequestInfo> getApiProcessHook() {
        return apiProcessHook;
    }

    public static void a(aj provider) {
        tokenHeaderProvider = provider;
    }

    public static aj getTokenHeaderProvider() {
        return tokenHeaderProvider;
    }

    /** The url with the app's common params added (unchanged while no hook is set). */
    public static String addCommonParams(String url, boolean isPost) {
        ApiProcessHook<? extends BaseRequestInfo> hook = apiProcessHook;
        if (hook == null || url == null) {
            return url;
        }
        hook.onTryInit();
        return hook.addCommonParams(url, isPost);
    }

    /** The url with the app's verify params for the body parts added. */
    public static String a(String url, boolean isPost, Object... parts) {
        ApiProcessHook<? extends BaseRequestInfo> hook = apiProcessHook;
        if (hook == null || url == null) {
            return url;
        }
        return hook.addRequestVertifyParams(url, isPost, parts);
    }

    /** The url a request with this extra info is sent to; urls are sent as they are. */
    public static String a(String url, Object extraInfo) {
        ae rewriter = urlRewriter;
        if (rewriter != null && url != null) {
            return rewriter.a(url, extraInfo instanceof com.ralrino.RequestInfo ? (com.ralrino.RequestInfo) extraInfo : null);
        }
        return cK(url);
    }

    /** The url a request is sent to; urls are sent as they are. */
    public static String cK(String url) {
        return url;
    }

    /** Notes that a request to host/path goes out over plain http (or was downgraded to it). */
    public static void c(String host, String path, boolean downgraded) {
    }
}
