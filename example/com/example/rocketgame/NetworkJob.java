package com.example.rocketgame;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;

import com.bytedance.ralrino.framework.module.network.IRetrofitService;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.sdk.module.core.internal.network.TTHttpApi;
import com.bytedance.ralrino.sdk.module.core.internal.network.ttnet.TTNetUtil;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttnet.TTNetInit;
import com.bytedance.ttnet.debug.TTnetDebugActivity;
import com.bytedance.ugame.framework.module.r.DynamicR;
import com.ralrino.CdnCacheVerifier;
import com.ralrino.DomainMatcher;
import com.ralrino.HttpDnsService;
import com.ralrino.HttpDnsServiceImpl;
import com.ralrino.NetworkChangeManager;
import com.ralrino.NetworkChangeReceiver;
import com.ralrino.RequestSigner;
import com.ralrino.RetrofitHttpClient;
import com.ralrino.TTNetDebugPrefs;
import com.ralrino.TokenConfig;
import com.ralrino.TokenFacade;
import com.ralrino.TokenManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.SdkServer;

/** The network jobs: Retrofit calls, common params, HttpDNS, the session token and connectivity changes. */
public final class NetworkJob {
    private static final String BASE = "https://gsdk.gamesdk.example/";

    private NetworkJob() {
    }

    /** "net": GET and POST through getRetrofit / createNewRetrofit, then a host that cannot be reached. */
    public static void retrofit() throws Exception {
        IRetrofitService service = ServiceManager.get().getService(IRetrofitService.class);
        TTHttpApi api = service.getRetrofit(BASE).create(TTHttpApi.class);
        ExampleLog.say("net: getRetrofit twice gives one client: " + (service.getRetrofit(BASE) == service.getRetrofit(BASE)));
        // with the SDK's common params (its channel is bsdk), then without them for another channel
        for (String channel : new String[]{"bsdk", "huawei"}) {
            boolean common = channel.equals("bsdk");
            Map<String, String> query = Collections.singletonMap("channel_op", channel);
            SsResponse<String> answer = api.get(common, "usdk/dyeing/get_dyeing_info", query,
                    new ArrayList<Header>(), null).execute();
            ExampleLog.callback("net GET dyeing " + channel + (common ? " with common params" : ""), answer.code(), answer.body());
            ExampleLog.say("net: the server saw " + lastQuery());
        }
        TTHttpApi fresh = service.createNewRetrofit(BASE).create(TTHttpApi.class);
        Map<String, String> form = new HashMap<>();
        form.put("device_model", "Pixel 7");
        SsResponse<String> posted = fresh.doPost("gsdk/misc/emulator_status", new ArrayList<Header>(), form).execute();
        ExampleLog.callback("net POST emulator_status", posted.code(), posted.body());
        SsResponse<String> missing = fresh.doPost("gsdk/no/such/path", new ArrayList<Header>(), form).execute();
        ExampleLog.callback("net POST unknown path", missing.code(), missing.body());
        // a mistake the code meets: a host nothing listens on (the stand-in is bypassed for it)
        String server = System.getProperty("rocket.server");
        System.clearProperty("rocket.server");
        try {
            service.createNewRetrofit("http://127.0.0.1:9/").create(TTHttpApi.class)
                    .get(false, "ping", new ArrayList<Header>(), null).execute();
            ExampleLog.callback("net unreachable host", 0, "answered?");
        } catch (Exception e) {
            ExampleLog.callback("net unreachable host", -1, e.toString());
        } finally {
            System.setProperty("rocket.server", server);
        }
        clientPieces();
    }

    /** The SDK's other network pieces: its HTTP client over Retrofit, the request signer, the CDN cache check, cookies. */
    private static void clientPieces() throws Exception {
        RetrofitHttpClient client = new RetrofitHttpClient();
        ExampleLog.say("net: RetrofitHttpClient GET " + client.get("usdk/dyeing/get_dyeing_info",
                Collections.singletonMap("X-Example", "1"), null));
        List<android.util.Pair<String, String>> fields = new ArrayList<>();
        fields.add(new android.util.Pair<>("device_model", "Pixel 8"));
        ExampleLog.say("net: RetrofitHttpClient form POST " + client.postForm("gsdk/misc/emulator_status", fields, null, null));
        ExampleLog.say("net: RetrofitHttpClient bytes POST " + client.postBytes("gsdk/misc/emulator_status",
                "device_model=Pixel+9".getBytes("UTF-8"), null, null) + "; the server saw " + lastQuery());
        ExampleLog.say("net: RetrofitHttpClient form POST with no fields gives " + client.postForm("gsdk/misc/emulator_status", null, null, null));
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        ExampleLog.callback("net RequestSigner.sign", RequestSigner.sign(BASE + "gsdk/pay/create_order", headers) ? 0 : -1,
                "headers " + headers);
        ExampleLog.callback("net RequestSigner.signWithBody", RequestSigner.signWithBody(BASE + "gsdk/pay/create_order", headers,
                "{}".getBytes("UTF-8")) ? 0 : -1, "no checksum without the security SDK, so no X-SS-STUB either: " + headers);
        // the CDN cache check: a rule for the dyeing path, then a request there and one elsewhere
        CdnCacheVerifier.parseConfig(new org.json.JSONObject().put(CdnCacheVerifier.VERIFY_ENABLED_KEY, 1)
                .put(CdnCacheVerifier.VERIFY_RULES_KEY, new org.json.JSONArray().put(".*/usdk/dyeing/.*")));
        for (String path : new String[]{"usdk/dyeing/get_dyeing_info", "gsdk/misc/emulator_status"}) {
            List<Header> verify = new ArrayList<>();
            CdnCacheVerifier.addVerifyHeaderIfEnabled(BASE + path, verify);
            com.bytedance.retrofit2.client.Request request = new com.bytedance.retrofit2.client.Request("GET",
                    BASE + path, verify, null);
            com.bytedance.retrofit2.client.Response response = com.bytedance.retrofit2.client.UrlConnectionClient
                    .getInstance().newSsCall(request).execute();
            com.bytedance.ttnet.http.HttpRequestInfo info = new com.bytedance.ttnet.http.HttpRequestInfo();
            CdnCacheVerifier.verifyCdnCache(request, response, info);
            ExampleLog.say("net: CDN check " + path + ": verify header " + (verify.isEmpty() ? "none" : "sent")
                    + ", status " + response.getStatus() + ", outcome " + info.cdnVerifyValue);
        }
        CdnCacheVerifier.setEnabled(false);
        java.net.HttpCookie cookie = new java.net.HttpCookie("sessionid", "abc");
        cookie.setDomain(".gamesdk.example");
        for (String url : new String[]{BASE + "x", "https://other.example/x"}) {
            ExampleLog.say("net: cookie for .gamesdk.example applies to " + url + ": "
                    + DomainMatcher.DOMAIN_MATCH.matches(java.net.URI.create(url), cookie));
        }
    }

    /** "net_params": the SDK's common params added to two urls, one of which already names one. */
    public static void commonParams() {
        for (String url : new String[]{BASE + "gsdk/account/login", BASE + "gsdk/pay/create_order?aid=42"}) {
            ExampleLog.say("net_params: " + TTNetUtil.addCommonParams(url, false, new HashMap<String, String>()));
        }
        ExampleLog.say("net_params: an empty url gives " + TTNetUtil.addCommonParams("", false, new HashMap<String, String>()));
    }

    /** "net_dns": HttpDNS for two hosts, then a name that is not a host. */
    public static void dns() {
        Application app = RuntimeEnvironment.getApplication();
        HttpDnsService dns = HttpDnsServiceImpl.getInstance(app, "rocket", 600, false);
        for (String host : new String[]{"localhost", hostName()}) {
            ExampleLog.say("net_dns: " + host + " -> first ip " + dns.getFirstIpSync(host)
                    + ", cached " + dns.getFirstIp(host));
        }
        ExampleLog.say("net_dns: \"not a host!\" -> " + dns.getFirstIpSync("not a host!")
                + ", an ip literal 10.0.0.1 -> " + dns.getFirstIpSync("10.0.0.1"));
    }

    /** "net_token": the x-tt-token: changed at first start, sent on the next request, a 401 logs out. */
    public static void token() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://security.snssdk.com/passport/token/beat/";
        ExampleLog.say("net_token: headers before init: " + TokenFacade.getHeaderMap(url));
        TokenFacade.initWithListener(app, new TokenConfig().setPrefName("example_token"));
        TokenFacade.onResume();
        String token = null;
        for (int i = 0; i < 100 && token == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            Map<String, String> headers = TokenFacade.getHeaderMap(url);
            token = headers == null ? null : headers.get("X-Tt-Token");
        }
        ExampleLog.say("net_token: after the change request the headers are " + TokenFacade.getHeaderMap(url));
        ExampleLog.say("net_token: another host gets " + TokenFacade.getHeaderMap("https://other.example/x"));
        CountDownLatch done = new CountDownLatch(1);
        List<Header> sent = new ArrayList<>();
        sent.add(new Header("X-Tt-Token", String.valueOf(token)));
        TokenFacade.sendRequest("https://security.snssdk.com/gsdk/pay/create_order", sent, true, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, SsResponse<String> response) {
                ExampleLog.callback("net_token logout after 401", response.code(), response.body());
                done.countDown();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ExampleLog.callback("net_token logout after 401", -1, String.valueOf(t));
                done.countDown();
            }
        });
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        ExampleLog.say("net_token: the server saw " + lastPaths(3));
        tokenCipher();
    }

    /** The session token's cipher (TokenManager): which requests it covers, a body encrypted, decrypted and signed. */
    private static void tokenCipher() throws Exception {
        TokenManager manager = TokenManager.getInstance();
        ExampleLog.say("net_token: TokenManager registered with the network layer: "
                + (com.bytedance.frameworks.baselib.network.http.NetworkParams.getTokenHeaderProvider() == manager));
        byte[] body = "{\"amount\":600}".getBytes("UTF-8");
        ExampleLog.say("net_token: without a control config: encrypt changed the body " + manager.l(body).first
                + ", key values " + manager.jG());
        TokenManager.setControlConfig(new TokenManager.TokenControlConfig() {
            @Override
            public boolean isTtnetTokenEnabled() {
                return true;
            }

            @Override
            public java.util.Set<String> getTtnetTokenApis() {
                return Collections.singleton("gamesdk.example");
            }
        });
        for (String url : new String[]{"http://gsdk.gamesdk.example/gsdk/pay/create_order", BASE + "gsdk/pay/create_order",
                "http://other.example/x"}) {
            ExampleLog.say("net_token: encrypt " + url + ": " + manager.a(java.net.URI.create(url)));
        }
        manager.jH();
        manager.m(manager.jG());
        android.util.Pair<Boolean, byte[]> sealed = manager.l(body);
        android.util.Pair<Boolean, byte[]> opened = manager.m(sealed.second);
        ExampleLog.callback("net_token encrypt/decrypt", sealed.first && opened.first ? 0 : -1, sealed.second.length
                + " bytes sealed (iv + cipher + hmac), opened to " + new String(opened.second, "UTF-8"));
        sealed.second[20] ^= 1;
        ExampleLog.callback("net_token decrypt a changed body", manager.m(sealed.second).first ? 0 : -1, "refused by its hmac");
        android.util.Pair<Boolean, String> signed = manager.cP("amount=600");
        ExampleLog.callback("net_token sign", signed.first ? 0 : -1, String.valueOf(signed.second));
        TokenManager.setControlConfig(null);
    }

    /** "net_change": connectivity lost and back, as the listeners of NetworkChangeManager hear it. */
    public static void networkChange() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        NetworkChangeReceiver.NetworkChangeListener listener =
                connected -> ExampleLog.callback("net_change", connected ? 1 : 0, connected ? "connected" : "disconnected");
        NetworkChangeManager.getInstance().register(app, listener);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(NetworkChangeManager.ACTION));
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(NetworkChangeManager.ACTION));
        ShadowLooper.idleMainLooper();
        NetworkChangeManager.getInstance().unregister(app, listener);
        // after unregister the listener hears nothing more
        app.sendBroadcast(new Intent(NetworkChangeManager.ACTION));
        ShadowLooper.idleMainLooper();
        ExampleLog.say("net_change: unregistered, no more calls");
    }

    /** "net_debug": the network debug screen opens on a debug environment, switches its log on; on release it closes. */
    public static void debugScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TTNetInit.setEnv(TTNetInit.ab.RELEASE);
        TTnetDebugActivity closed = Robolectric.buildActivity(TTnetDebugActivity.class).setup().get();
        ExampleLog.callback("net_debug on release", closed.isFinishing() ? -1 : 0, "finishing " + closed.isFinishing());
        TTNetInit.setEnv(TTNetInit.ab.DEBUG);
        TTnetDebugActivity screen = Robolectric.buildActivity(TTnetDebugActivity.class).setup().get();
        ExampleLog.callback("net_debug on debug", screen.isFinishing() ? -1 : 0, "finishing " + screen.isFinishing());
        CheckBox log = screen.findViewById(DynamicR.getResId("log_switcher", "id"));
        log.performClick();
        ExampleLog.say("net_debug: log switch " + log.isChecked() + ", saved " + TTNetDebugPrefs.isLogEnabled(app)
                + ", network debug log on " + com.bytedance.common.utility.Logger.debug());
        ExampleJobs.screenshot(screen, "net_debug");
        TTNetInit.setEnv(TTNetInit.ab.RELEASE);
    }

    /** "net_config": the network config fetched from the stand-in, then a forced refresh, then the mistakes it checks for. */
    public static void config() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.ralrino.AppConfig config = com.ralrino.AppConfig.getInstance(app);
        ExampleLog.say("net_config: the throttle, token and cookie config registered: "
                + (com.ralrino.RequestDelayController.getThrottle() == config) + ", "
                + (com.ralrino.CookieShareRegistry.getConfig() == config) + ", "
                + (com.bytedance.frameworks.baselib.network.http.NetworkParams.jB() == config));
        refreshAndWait(config);
        ExampleLog.say("net_config: the server saw " + lastConfigQuery());
        ExampleLog.say("net_config: token on " + config.isTtnetTokenEnabled() + " for " + config.getTtnetTokenApis()
                + "; cookies shared with gsdk.gamesdk.example " + (config.cO("gsdk.gamesdk.example") != null)
                + ", with other.example " + (config.cO("other.example") != null));
        config.setForceRefresh(true);
        refreshAndWait(config);
        config.setForceRefresh(false);
        ExampleLog.say("net_config: forced refresh, the server saw " + lastConfigQuery());
        int delay = com.ralrino.RequestDelayController.delayFor("/gsdk/pay/create_order");
        ExampleLog.say("net_config: now /gsdk/pay/create_order is throttled " + config.shouldThrottle("/gsdk/pay/create_order")
                + " in the window " + config.isEnabled() + " and waits " + (delay >= 0 && delay < 50 ? "under 50 ms" : delay + " ms")
                + ", /gsdk/account/login waits " + com.ralrino.RequestDelayController.delayFor("/gsdk/account/login") + " ms");
        ExampleLog.say("net_config: Cronet library loaded " + com.ralrino.TTNetLibraryLoader.isLoaded()
                + ", the app's details handed to a Cronet core " + com.ralrino.CronetDependAdapter.loadCronetDependencies()
                + ", Cronet route on " + config.sL());
        com.ralrino.SubProcessConfig.getInstance().reloadConfig();
        ExampleLog.say("net_config: another process reads token on " + com.ralrino.SubProcessConfig.getInstance().isTtnetTokenEnabled());
        ExampleLog.say("net_config: an empty url is rewritten to \"" + config.rewriteUrl("") + "\", a null url to " + config.rewriteUrl(null)
                + ", a null host is shared " + (config.cO(null) != null));
    }

    private static void refreshAndWait(com.ralrino.AppConfig config) throws Exception {
        int before = configQueries();
        boolean started = false;
        for (int i = 0; i < 100 && !started; i++) {
            started = config.startRefresh(true);
            if (!started) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        }
        for (int i = 0; i < 100 && configQueries() == before; i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ExampleLog.say("net_config: refresh started " + started + ", config requests " + before + " -> " + configQueries());
    }

    private static int configQueries() {
        int n = 0;
        for (SdkServer.Exchange e : SdkServer.exchanges()) {
            if (e.path.contains("/get_domains/")) {
                n++;
            }
        }
        return n;
    }

    private static String lastConfigQuery() {
        SdkServer.Exchange last = null;
        for (SdkServer.Exchange e : SdkServer.exchanges()) {
            if (e.path.contains("/get_domains/")) {
                last = e;
            }
        }
        return last == null ? "nothing" : last.method + " " + last.host + last.path + " " + last.query + " -> " + last.status;
    }

    private static String hostName() {
        try {
            return java.net.InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "localhost";
        }
    }

    private static String lastQuery() {
        List<SdkServer.Exchange> all = SdkServer.exchanges();
        SdkServer.Exchange last = all.get(all.size() - 1);
        return last.method + " " + last.host + last.path + " " + last.query;
    }

    private static List<String> lastPaths(int n) {
        List<SdkServer.Exchange> all = SdkServer.exchanges();
        List<String> paths = new ArrayList<>();
        for (SdkServer.Exchange e : all.subList(Math.max(0, all.size() - n), all.size())) {
            paths.add(e.toString());
        }
        return paths;
    }
}
