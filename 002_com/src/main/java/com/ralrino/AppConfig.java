package com.ralrino;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.webkit.CookieManager;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.ttnet.TTNetInit;
import com.bytedance.ttnet.hostmonitor.HostStatus;
import com.bytedance.ttnet.http.RequestContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig implements WeakHandler.IHandler, DefaultRouteFactory.RouteConfig, ServiceBase.BandwidthListener, CookieShareRegistry.Config, NetworkParams.ac, NetworkParams.ae, NetworkParams.ag, NetworkParams.ah, RequestDelayController.RequestThrottle, TokenManager.TokenControlConfig, ConfigRegistry.Provider {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Registered only by getInstance in processes other than the main one; it waits for the
     * broadcast that the main process sends after it saves config, then asks SubProcessConfig to
     * reload.
     */
    public static final class ConfigSyncReceiver extends BroadcastReceiver {
        public static ChangeQuickRedirect changeQuickRedirect;

        ConfigSyncReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // When PatchProxy reports isSupported, a replacement implementation has already
            // handled the call and the body is skipped; nearly every method below opens with this
            // same guard and returns the proxy's result.
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, "2912717e345714241e1525089dc9710b").isSupported) {
                return;
            }
            // A null intent or any other action is ignored, so only the sync broadcast triggers a
            // reload.
            if (intent != null && "com.bytedance.ttnet.config.appconfig.SYNC_MAIN_PROCESS_CONFIG".equals(intent.getAction())) {
                SubProcessConfig.getInstance().reloadConfig();
            }
        }

    }

    /**
     * A filter's identity is urlRegex alone, so errCount can change without moving the filter
     * within a map. Each match uses a fresh Matcher from the stored pattern, and the whole URL must match.
     */
    public static class HttpsFilter {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Failures counted against this pattern; compared with the shared static httpsDnsErrMax
         * and stored as "err_count" by serializeHttpsFilters.
         */
        int errCount;
        /**
         * JSON key names shared by parseHttpsFilters (stored form) and serializeHttpsFilters, so
         * the stored entries and the parser stay in step only while both use these fields.
         */
        static String urlRegexKey;
        static String errCountKey;

        static {
            urlRegexKey = "url_regex";
            errCountKey = "err_count";
        }
        String urlRegex;
        /**
         * Only its pattern is used after setup; matchesUrl asks the pattern for a new matcher each
         * time, so this matcher's own state is never touched across threads.
         */
        Matcher urlMatcher;

        HttpsFilter() {
        }

        void setUrlRegex(String urlRegex) {
            // An empty regex is ignored, leaving urlMatcher null so matchesUrl returns false for
            // every URL; an invalid regex throws from Pattern.compile, which parseHttpsFilters
            // catches per element and then skips that element.
            if (PatchProxy.proxy(new Object[]{urlRegex}, this, changeQuickRedirect, false, "c921ae4e73fee75d1d24da40a365a5a9").isSupported || StringUtils.isEmpty(urlRegex)) {
                return;
            }
            this.urlRegex = urlRegex;
            this.urlMatcher = Pattern.compile(urlRegex).matcher("");
        }

        boolean matchesUrl(String url) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, "550ffda20f6c2b98bfc24432d8360d6e");
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            if (StringUtils.isEmpty(url)) {
                return false;
            }
            if (this.urlMatcher != null) {
                return this.urlMatcher.pattern().matcher(url).matches();
            }
            return false;
        }

        /**
         * Compares urlRegex only and ignores errCount, so a freshly parsed filter is equal to a
         * stored one with the same regex; parseHttpsFilters and saveHttpsFilter rely on this to
         * swap entries in place.
         */
        public boolean equals(Object other) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, "64f6463af81ac182be3ba42cca553cb1");
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            if (this == other) {
                return true;
            }
            if (other == null || getClass() != other.getClass()) {
                return false;
            }
            return this.urlRegex.equals(((HttpsFilter) other).urlRegex);
        }

        /**
         * Consistent with equals: the hash depends only on urlRegex, so errCount can change while
         * the filter sits in a hash map.
         */
        public int hashCode() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e2302f40a31a423fea289bfdb70cfd8f");
            if (proxy.isSupported) {
                return ((Integer) proxy.result).intValue();
            }
            return this.urlRegex.hashCode();
        }

        /**
         * Upgrading stays allowed while errCount is at most httpsDnsErrMax; with the default
         * maximum of 3, counts 0 to 3 allow it and the fourth recorded failure (count 4) turns it
         * off for this pattern.
         */
        public boolean isHostChangeEnabled() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1d7e65e72aff6b21379634effdf23fea");
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            boolean flag = errCount <= httpsDnsErrMax;
            if (Logger.debug()) {
                Logger.w("AppConfig", (new StringBuilder("isHostChangeEnable = ")).append(flag).append(" urlRegex = ").append(urlRegex).append(" errCount = ").append(errCount).toString());
            }
            return flag;
        }

        /**
         * The dependency call with "https" and "https2http" happens only on the step that crosses
         * the limit: with a maximum of 3, going from 3 to 4 calls it once, while 4 to 5 does not
         * because errCount is already above the maximum.
         */
        public void increaseErrCount(Context ctx) {
            if (PatchProxy.proxy(new Object[]{ctx}, this, changeQuickRedirect, false, "6588750c6b00e3ec6941dc2d6a0ed8e2").isSupported) {
                return;
            }
            int tmp = errCount + 1;
            try {
                if (errCount <= httpsDnsErrMax && tmp > httpsDnsErrMax && ctx != null) {
                    TTNetInit.getTTNetDepend().a(ctx, "https", "https2http", null);
                }
            } catch (Throwable ignored) {
            }
            errCount = tmp;
        }

        /**
         * The count never drops below zero; the return value tells whether a decrement happened.
         */
        public boolean decreaseErrCount(Context ctx) {
            if (errCount > 0) {
                errCount--;
                return true;
            }
            return false;
        }

    }

    /**
     * When true, isHttpsFilterEnabled returns false whatever hs_open says, so filterUrl never
     * upgrades a scheme through the pattern list.
     */
    public static boolean httpsFilterBypass = false;
    private static AppConfig instance = null;
    /**
     * These static switches are overwritten from preferences in loadConfigFromPrefs and from
     * server data in parseConfigResponse; the static getters below treat any value greater than
     * zero as on.
     */
    private static int sendApiExceptionSample = 0;
    private static int sendSsEtagSample = 0;
    /**
     * Per-pattern failure budget read by HttpsFilter.isHostChangeEnabled and increaseErrCount.
     */
    private static int httpsDnsErrMax = 3;
    private static int httpsToHttp = 1;
    private static int httpToHttps = 1;
    private static int httpsRetryHttp = 1;
    private static int httpShowHijack = 1;
    private static int httpVerifySign = 1;
    /**
     * -1 means no value stored yet; fetchHttpDns and prefetchHttpDns act only when this is greater
     * than zero.
     */
    private static int useHttpDns = -1;
    private static int useHttpDnsRefetchOnExpire = -1;
    public static final String useDnsMappingKey = "use_dns_mapping";

    /**
     * Names of entries in the "ss_app_config" preferences; loadConfigFromPrefs,
     * parseConfigResponse and the background threads spell many of these keys as string literals,
     * so renaming a constant alone does not change what is read or written.
     */
    static final String prefsName = "ss_app_config";
    static final String configMappingKey = "config_mapping";
    static final String lastRefreshTimeKey = "last_refresh_time";
    static final String staticDnsMappingKey = "static_dns_mapping";
    static final String shuffleDnsKey = "shuffle_dns";
    static final String httpsDnsKey = "https_dns";
    static final String httpsDnsErrMaxKey = "https_dns_err_max";

    /**
     * Module build constants: referencing classes inline these values, so edits take effect only after
     * those classes are recompiled.
     */
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.bytedance.ralrino.module";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "tob";
    public static final int VERSION_CODE = 15000;
    public static final String VERSION_NAME = "1.5.0.0";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String PLACEHOLDER_TOKEN = "XXXX";
    public static final String BASE_URL = "https://sdk-api.example/";
    public static final String CHANNEL = "union_dev";
    public static final String CLIENT_KEY = "YOUR_CLIENT_KEY";

    static final String httpsDnsErrPolicyKey = "https_dns_err_policy";
    static final String hsOpenKey = "hs_open";
    static final String useHttpDnsKey = "use_http_dns";
    static final String useHttpDnsRefetchKey = "use_http_dns_refetch_on_expire";
    static final String sendApiExceptionSampleKey = "send_api_exception_sample";
    static final String sendSsEtagSampleKey = "send_ss_etag_sample";
    static final String httpsToHttpKey = "https_to_http";
    static final String httpToHttpsKey = "http_to_https";
    static final String httpsRetryHttpKey = "https_retry_http";
    static final String httpShowHijackKey = "http_show_hijack";
    static final String httpVerifySignKey = "http_verify_sign";
    static final String androidLogEncryptSwitchKey = "android_log_encrypt_switch";
    static final String okHttpOpenKey = "ok_http_open";
    static final String okHttp3OpenKey = "ok_http3_open";
    static final String detectOpenKey = "detect_open";
    static final String detectNativePageKey = "detect_native_page";
    static final String collectRecentPageInfoKey = "collect_recent_page_info_enable";
    static final String iHostSelectOpenKey = "i_host_select_open";
    static final String iHostSelectOpenV2Key = "i_host_select_open_v2";
    static final String replaceUrlOpenKey = "replace_url_open";
    static final String urlReplaceMappingKey = "url_replace_mapping";
    static final String chromiumOpenKey = "chromium_open";
    static final String chromiumBootFailuresKey = "chromium_boot_failures";
    static final String chromiumBootFailuresTimestampKey = "chromium_boot_failures_timestamp";
    static final String httpDnsEnabledKey = "http_dns_enabled";
    static final String addSsQueriesOpenKey = "add_ss_queries_open";
    static final String addSsQueriesHeaderOpenKey = "add_ss_queries_header_open";
    static final String addSsQueriesPlaintextOpenKey = "add_ss_queries_plaintext_open";
    static final String imageTtnetEnabledKey = "image_ttnet_enabled";
    static final String waitConfigTimesKey = "wait_config_times";
    static final String sampleBandWidthEnabledKey = "sample_band_width_enabled";
    static final String cdnSampleBandWidthEnabledKey = "cdn_sample_band_width_enabled";
    static final String dynamicTimeoutEnabledKey = "dynamic_timeout_enabled";
    static final String addDeviceFingerprintOpenKey = "add_device_fingerprint_open";
    static final String dynamicAdjustThreadpoolSizeOpenKey = "dynamic_adjust_threadpool_size_open";

    static final String ttnetTokenEnabledKey = "ttnet_token_enabled";
    static final String ttnetTokenApiKey = "ttnet_token_api";
    static final String ttnetTokenConfigTimeKey = "ttnet_token_config_time";
    static final String requestRandomDelayApisKey = "request_random_delay_apis";
    static final String requestMaxDelayTimeKey = "request_max_delay_time";
    static final String requestDelayTimeRangeKey = "request_delay_time_range";
    static final String shareCookieHostListKey = "share_cookie_host_list";
    static final String disableFramedTransportKey = "disable_framed_transport";
    static final String apiHttpHostListKey = "api_http_host_list";
    static final String TAG = "AppConfig";
    /**
     * Posted to handler from background threads and handled by handleMsg on the main looper.
     */
    static final int MSG_CONFIG_SUCCESS = 101;
    static final int MSG_CONFIG_ERROR = 102;
    /**
     * After this many recorded process starts with chromium_open on and no config result through
     * onCronetConfigResult, startWaitConfigTimesTask switches chromium_open off.
     */
    static final int maxWaitConfigTimes = 3;
    static final int maxHttpsDnsEntries = 10;
    /**
     * Caps the addresses kept per host in parseDnsMap: of five listed entries, only the first
     * three are examined and only the IPv4 ones among them are kept.
     */
    static final int maxHttpDnsIps = 3;
    private final boolean mainProcess;
    /**
     * Read on the refresh thread by fetchConfigFromServers to add force=1 to the request, hence
     * volatile.
     */
    private volatile boolean forceRefresh;
    /**
     * Set by the constructor and setForceRefresh; refreshIfDue consumes it by zeroing both
     * timestamps so the next due check passes at once, and handleMsg calls refreshConfig again if
     * it is still set when a refresh ends.
     */
    private boolean pendingReset;
    /**
     * True from doRefreshRequest until handleMsg sees the result; refreshIfDue returns early while
     * it is set.
     */
    private boolean refreshing;
    /**
     * Time of the last successful refresh in milliseconds; main-process refreshIfDue compares it
     * with 12 or 3 hours, while other processes use it in loadDomainConfig (one hour) and
     * loadConfigAsync (zero means never loaded).
     */
    private long lastRefreshTime;
    /**
     * Time of the last refresh started with a network available; refreshIfDue waits two minutes
     * after it before trying again.
     */
    private long lastNetworkRefreshTime;
    /**
     * Compare-and-set gate that lets only one refresh thread run; cleared by handleMsg and by the
     * early exits of doRefreshRequest.
     */
    private AtomicBoolean refreshRunning;
    private final Context mContext;
    /**
     * Makes loadConfigFromPrefs run its body once; refreshIfDue also starts a refresh without
     * network while it is still false.
     */
    private volatile boolean configLoaded;
    /**
     * localMapping and its copy are always replaced together by new maps, never changed in place:
     * a, holding the instance lock, reads the original and rewriteUrlSync reads the copy without a
     * lock, so each sees a whole map.
     */
    private HashMap<String, String> localMapping;
    private HashMap<String, String> localMappingCopy;
    /**
     * Replaced in the constructor by the map the dependency returns; its keys are the hosts that
     * URL rewriting looks up, and its values are keys into localMapping.
     */
    private Map<String, String> staticDnsMapping;
    /**
     * Host to IPv4 addresses taken from "dns_mapping"; read under the instance lock by c and cL
     * and replaced as a whole on each parse.
     */
    private HashMap<String, InetAddress[]> dnsMap;
    /**
     * Ordered map in which each filter maps to itself, so a lookup with an equal regex returns the
     * stored instance together with its errCount; the HashMap copy serves lock-free reads from
     * rewriteUrlSync.
     */
    private Map<HttpsFilter, HttpsFilter> httpsFilters;
    private HashMap<HttpsFilter, HttpsFilter> httpsFiltersCopy;
    private HashMap<String, String> urlReplaceMap;
    private HashMap<String, String> urlReplaceMapCopy;
    private String frontierUrls;
    private int hsOpen;
    private int okHttpOpen;
    private int okHttp3Open;
    private int chromiumOpen;
    /**
     * Process starts counted by loadConfigFromPrefs while sL() is true and reset to 0 after ten
     * seconds of survival; sL turns off once the stored value exceeds 3.
     */
    private int chromiumBootFailures;
    private long chromiumBootFailuresTimestamp;
    private int httpDnsEnabled;
    private int detectOpen;
    private int detectNativePage;
    private int collectRecentPageInfo;
    private int iHostSelectOpen;
    private int iHostSelectOpenV2;
    private int replaceUrlOpen;
    private int addSsQueriesOpen;
    private int addSsQueriesHeaderOpen;
    private int addSsQueriesPlaintextOpen;
    private int imageTtnetEnabled;
    private int sampleBandWidthEnabled;
    private int cdnSampleBandWidthEnabled;
    private int dynamicTimeoutEnabled;
    private int addDeviceFingerprintOpen;
    private int dynamicAdjustThreadpoolSizeOpen;
    private int ttnetTokenEnabled;
    private Set<String> ttnetTokenApis;
    /**
     * Upper bound given to RequestDelayUtils.randomInt in getSleepMillis; the start and end
     * strings below form the time window checked by isEnabled and stay empty until a two-part
     * range is read.
     */
    private int requestMaxDelayTime;
    private String requestDelayStart;
    private String requestDelayEnd;
    private Set<String> requestRandomDelayApis;
    /**
     * Copy-on-write lists, because request threads iterate them while parseConfigResponse clears
     * and refills them.
     */
    private List<String> shareCookieHosts;
    private List<String> apiHttpHosts;
    private int httpsDnsErrPolicy;
    /**
     * Created lazily under the instance lock in fetchHttpDns and then read without the lock, hence
     * volatile.
     */
    private volatile HttpDnsService httpDnsClient;
    /**
     * Set only in loadConfigFromPrefs when i_host_select_open is on at that moment; stays null
     * otherwise, and every user checks for null.
     */
    private volatile NetChannelSelect hostSelector;
    private volatile int androidLogEncryptSwitch;
    private volatile boolean logEncryptSwitchLoaded;
    /**
     * Host monitor setup made in the main-process constructor; stays null if that setup throws,
     * which makes isConfigStored return false.
     */
    private HostMonitorConfig configStore;
    private SocketEndpoint configStoreKey;
    /**
     * Bound to the main looper, so handleMsg always runs on the main thread whichever thread posts
     * the result.
     */
    final WeakHandler handler;
    /**
     * Count of process starts with chromium_open on that have not yet been answered by
     * onCronetConfigResult; incremented by startWaitConfigTimesTask and decremented by
     * saveWaitConfigTimes.
     */
    private int waitConfigTimes;
    /**
     * The same action string ConfigSyncReceiver checks, broadcast after the main process saves
     * config.
     */
    private static final String syncAction = "com.bytedance.ttnet.config.appconfig.SYNC_MAIN_PROCESS_CONFIG";

    /**
     * The whole creation runs under the class lock, so only one instance is built even with
     * concurrent first calls; later calls just return it.
     */
    static public AppConfig getInstance(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "7c5955b8bb7c81c8bd1424d18ee5e3f0");
        if (proxy.isSupported) {
            return (AppConfig) proxy.result;
        }
        AppConfig config;
        synchronized (AppConfig.class) {
            if (instance == null) {
                // The process kind is fixed at creation, and it decides both the instance's
                // behaviour and which object the registries receive.
                boolean mainProcess = ProcessUtils.isMainProcess(context);
                instance = new AppConfig(context.getApplicationContext(), mainProcess);
                // In the main process this instance serves every registry and also listens for
                // bandwidth changes; NetworkParams receives it as the ah role only when jB()
                // returns null at this point.
                if (mainProcess) {
                    CookieShareRegistry.setConfig(instance);
                    DefaultRouteFactory.setConfig(instance);
                    ConfigRegistry.setProvider(instance);
                    ServiceBase.getInstance().addListener(instance);
                    NetworkParams.a((NetworkParams.ag) instance);
                    NetworkParams.a((NetworkParams.ae) instance);
                    TokenManager.setControlConfig(instance);
                    RequestDelayController.setThrottle(instance);
                    if (NetworkParams.jB() == null) {
                        NetworkParams.a((NetworkParams.ah) instance);
                    }
                } else {
                    // Other processes listen for the sync broadcast and give the registries
                    // SubProcessConfig instead, so they read values the main process saved rather
                    // than fetching for themselves.
                    IntentFilter iFilter = new IntentFilter();
                    iFilter.addAction(syncAction);
                    context.registerReceiver(new ConfigSyncReceiver(), iFilter);
                    SubProcessConfig tncConfig = SubProcessConfig.getInstance();
                    CookieShareRegistry.setConfig(tncConfig);
                    DefaultRouteFactory.setConfig(tncConfig);
                    ConfigRegistry.setProvider(tncConfig);
                    TokenManager.setControlConfig(tncConfig);
                    RequestDelayController.setThrottle(tncConfig);
                    if (NetworkParams.jB() == null) {
                        NetworkParams.a(tncConfig);
                    }
                }
                // Both kinds of process register this instance in the ac role and start
                // ConfigObserver.
                NetworkParams.a((NetworkParams.ac) instance);
                ConfigObserver.init(context);
            }
            config = instance;
        }
        return config;
    }

    /**
     * The sample settings are used only as flags: any positive value returns true, 0 or a negative
     * value false, and both default to 1 when read from preferences or the server.
     */
    public static boolean shouldSampleApiException() {
        return sendApiExceptionSample > 0;
    }

    public static boolean shouldSampleSsEtag() {
        return sendSsEtagSample > 0;
    }

    public static boolean isHttpsRetryHttp() {
        return httpsRetryHttp > 0;
    }

    public static boolean isHttpsToHttp() {
        return httpsToHttp > 0;
    }

    public static boolean isHttpShowHijack() {
        return httpShowHijack > 0;
    }

    public static boolean isHttpVerifySign() {
        return httpVerifySign > 0;
    }

    /**
     * A call with the current value does nothing; a change sets pendingReset so refreshIfDue
     * clears both timestamps and refreshes right away, and the stored flag adds force=1 to the
     * next config requests.
     */
    public void setForceRefresh(boolean forceRefresh) {
        if (PatchProxy.proxy(new Object[]{new Byte(forceRefresh ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "eaafc89f1af6421d6cc950e618119edb").isSupported || forceRefresh == this.forceRefresh) {
            return;
        }
        this.forceRefresh = forceRefresh;
        this.pendingReset = true;
        refreshConfig();
    }

    private AppConfig(Context appContext, boolean isMainProcess) {
        // These defaults match the defaults passed to getInt in loadConfigFromPrefs, so a fresh
        // install behaves the same before and after preferences are read.
        this.forceRefresh = false;
        this.pendingReset = true;
        this.refreshing = false;
        this.lastRefreshTime = 0L;
        this.lastNetworkRefreshTime = 0L;
        this.refreshRunning = new AtomicBoolean(false);
        this.configLoaded = false;
        this.localMapping = new HashMap<>();
        this.localMappingCopy = new HashMap<>();
        this.staticDnsMapping = new HashMap<>();
        this.urlReplaceMap = new HashMap<>();
        this.urlReplaceMapCopy = new HashMap<>();
        this.frontierUrls = "";
        this.hsOpen = 0;
        this.okHttpOpen = 0;
        this.okHttp3Open = 0;
        this.chromiumOpen = 0;
        this.chromiumBootFailures = 0;
        this.chromiumBootFailuresTimestamp = 0L;
        this.httpDnsEnabled = 0;
        this.detectOpen = 0;
        this.detectNativePage = 1;
        this.collectRecentPageInfo = 1;
        this.iHostSelectOpen = 0;
        this.iHostSelectOpenV2 = 1;
        this.replaceUrlOpen = 1;
        this.addSsQueriesOpen = 0;
        this.addSsQueriesHeaderOpen = 1;
        this.addSsQueriesPlaintextOpen = 1;
        this.imageTtnetEnabled = 1;
        this.sampleBandWidthEnabled = 1;
        this.cdnSampleBandWidthEnabled = 1;
        this.dynamicTimeoutEnabled = 1;
        this.addDeviceFingerprintOpen = 1;
        this.dynamicAdjustThreadpoolSizeOpen = 1;
        this.ttnetTokenEnabled = 0;
        this.requestMaxDelayTime = 600000;
        this.requestDelayStart = "";
        this.requestDelayEnd = "";
        this.requestRandomDelayApis = new HashSet<>();
        this.shareCookieHosts = new CopyOnWriteArrayList<>();
        this.apiHttpHosts =  new CopyOnWriteArrayList<>();
        this.httpsDnsErrPolicy = 0;
        this.httpDnsClient = null;
        this.hostSelector = null;
        this.androidLogEncryptSwitch = 0;
        this.logEncryptSwitchLoaded = false;
        this.configStore = null;
        this.configStoreKey = null;
        // Created before anything else can post to it; WeakHandler receives this instance as the
        // callback for handleMsg.
        this.handler = new WeakHandler(Looper.getMainLooper(), (WeakHandler.IHandler) this);
        this.mContext = appContext;
        // Overwrites the empty map set above with the dependency's map.
        this.staticDnsMapping = TTNetInit.getTTNetDepend().sO();
        String useHostname = DomainConfig.decodeHost(DomainConfig.getConfigHost());
        this.mainProcess = isMainProcess;
        // Only the main process counts starts and registers the decoded config host with the host
        // monitor on port 80 with a check interval of 30, plus the status listener; other
        // processes skip this entirely.
        if (this.mainProcess) {
            startWaitConfigTimesTask();
            try {
                this.configStoreKey = new SocketEndpoint(useHostname, 80);
                this.configStore = (new HostMonitorConfig(this.mContext)).setCheckInterval(30).addHost(configStoreKey);
                // hostStatusListener is a field initializer, so it already exists when the
                // constructor body reaches this call.
                hostStatusListener.register(this.mContext);
                this.configStore.save();
            } catch (Throwable t) {
                // A failure is only printed and leaves configStore null, which isConfigStored then
                // reports as false.
                t.printStackTrace();
            }
        }
    }

    /**
     * Counts starts on a background thread. Trace: chromium_open 1 and a stored count of 2 gives
     * 3; at the next start 3 reaches maxWaitConfigTimes, so chromium_open becomes 0, the count
     * resets to 0 and then goes to 1; at the following start chromium_open is 0, so the count is
     * stored as 0.
     */
    private void startWaitConfigTimesTask() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8a66652adc0c89739dbd9079af05fb3a").isSupported) {
            return;
        }
        new NamedThread("AppConfig-WaitConfigTimesTask") {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7850baeef472784c4d1bb268e08d5b09").isSupported) {
                    return;
                }
                SharedPreferences sp = mContext.getSharedPreferences("ss_app_config", 0);
                waitConfigTimes = sp.getInt("wait_config_times", 0);
                chromiumOpen = sp.getInt("chromium_open", 0);
                if (Logger.debug()) {
                    Logger.d("AppConfig", "get mWaitConfigTimes = " + waitConfigTimes);
                }
                if (chromiumOpen <= 0) {
                    waitConfigTimes = 0;
                } else {
                    if (waitConfigTimes >= maxWaitConfigTimes) {
                        chromiumOpen = 0;
                        waitConfigTimes = 0;
                    }
                    waitConfigTimes += 1;
                }
                // The write runs under the instance lock, the same lock the other writers of
                // "ss_app_config" hold around their edits.
                synchronized (AppConfig.this) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("chromium_open", chromiumOpen);
                    editor.putInt("wait_config_times", waitConfigTimes);
                    EditorCompat.apply(editor);
                }
            }

        }.start();
    }

    /**
     * True only when the host monitor setup in the constructor succeeded and its config still
     * holds the config host.
     */
    public boolean isConfigStored() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "dfc20a504c2a03d68ae69e92046be958");
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        return configStore != null && configStore.containsHost(configStoreKey);
    }

    public void refreshConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "50018988881beccc3a989362e870b673").isSupported) {
            return;
        }
        loadConfigAsync(false);
    }

    /**
     * Main process: checks whether a refresh is due (12 hours, or 3 hours when forceHttps is true)
     * and then notifies the host selector; other processes start a domain-config load only while
     * nothing has been loaded yet (lastRefreshTime still 0).
     */
    synchronized public void loadConfigAsync(boolean forceHttps) {
        if (PatchProxy.proxy(new Object[]{new Byte(forceHttps ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "c8136b9964ccfda6ccc3b95e1b102291").isSupported) {
            return;
        }
        if (this.mainProcess) {
            refreshIfDue(forceHttps);
            if (hostSelector != null) {
                hostSelector.onActivityResume(mContext);
            }
        } else if (lastRefreshTime <= 0L) {
            try {
                (new NamedThread("LoadDomainConfig4Other-Thread") {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "fe7d7ea7cdc4b73b7de91434793f63a7").isSupported) {
                            return;
                        }
                        loadDomainConfig();
                    }

                }).start();
            } catch (Throwable ignored) {
            }
        }

    }

    /**
     * Does nothing before getInstance has created the singleton; the main process uses the shorter
     * three-hour threshold, other processes the plain refresh.
     */
    public static void notifyConfigChanged(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "997aa59831b29478dbe6b7e84ab59512").isSupported) {
            return;
        }
        AppConfig config = instance;
        if (config != null) {
            if (ProcessUtils.isMainProcess(context)) {
                config.loadConfigAsync(true);
            } else {
                config.refreshConfig();
            }
        }
    }

    /**
     * Used by processes other than the main one: runs at most once per hour and records the time
     * before reading, so a failing read is not retried for an hour. Trace: a first call with
     * lastRefreshTime 0 runs, and a call thirty minutes later returns at once.
     */
    synchronized void loadDomainConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e7b1ecfe25310765135f31540b0b88ad").isSupported) {
            return;
        }
        if ((System.currentTimeMillis() - lastRefreshTime) <= 3600000L) {
            return;
        }
        lastRefreshTime = System.currentTimeMillis();
        try {
            // Reads the same store slot that parseConfigResponse writes in the main process, so
            // other processes get the host mapping without fetching it.
            loadLocalMapping(LocalConfigStore.read(mContext, 2));
            int disableFramedTransport = TTNetInit.getTTNetDepend().b(mContext, disableFramedTransportKey, 0);
            if (disableFramedTransport > 0) {
                try {
                    TransportSettings.setDisableFramedTransport(disableFramedTransport);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // The dispatcher listener hears about the load only when the read and transport steps
            // did not throw; any exception is swallowed silently.
            if (UrlDispatcher.getInstance().getListener() != null) {
                UrlDispatcher.getInstance().getListener().onDomainConfigLoaded();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Trace with forceHttps false: the last success was 13 hours ago, more than 12, and the last
     * network attempt 5 minutes ago, more than 2; when the network is up a refresh starts, when it
     * is down one starts only if preferences were never loaded, and that run then posts an error
     * at once.
     */
    private void refreshIfDue(boolean forceHttps) {
        if (PatchProxy.proxy(new Object[]{new Byte(forceHttps ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "2b67e85f360e3cbb35b8f4e12c6a7fcd").isSupported) {
            return;
        }
        if (refreshing) {
            return;
        }
        // Zeroing both timestamps makes both age checks below pass immediately.
        if (pendingReset) {
            pendingReset = false;
            lastRefreshTime = 0L;
            lastNetworkRefreshTime = 0L;
        }
        long behindTime = 43200000L;
        if (forceHttps) {
            behindTime = 10800000L;
        }
        long behindRefreshTime = System.currentTimeMillis() - lastRefreshTime;
        if (behindRefreshTime > behindTime) {
            if ((System.currentTimeMillis() - lastNetworkRefreshTime) > 120000L) {
                boolean networkAvailable = NetworkUtils2.isNetworkAvailable(mContext);
                if (!configLoaded || networkAvailable) {
                    startRefresh(networkAvailable);
                }
            }
        }
    }

    /**
     * Returns false without doing anything while another refresh holds refreshRunning; only
     * attempts with a network update lastNetworkRefreshTime, so an offline attempt does not hold
     * off the next online one for two minutes.
     */
    public boolean startRefresh(final boolean available) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(available ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "171b8e66979851c306e09dcc4915822c");
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        Logger.d("TNCManager", "doRefresh: updating state" + refreshRunning.get());
        if (!refreshRunning.compareAndSet(false, true)) {
            Logger.d("TNCManager", "doRefresh, already running");
            return false;
        }
        if (available) {
            lastNetworkRefreshTime = System.currentTimeMillis();
        }
        (new NamedThread("AppConfigThread") {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "82f45af1afa3c8e35516bd3f749793bd").isSupported) {
                    return;
                }
                doRefreshRequest(available);
            }
        }).start();
        return true;
    }

    /**
     * Runs on the main looper. On both outcomes refreshing is cleared before refreshConfig so the
     * refreshIfDue check inside it does not stop at its first test, and refreshRunning is released
     * last.
     */
    public void handleMsg(Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, "23a2f6951da2aff3a078e2eaef054e65").isSupported) {
            return;
        }
        switch (msg.what) {
            case MSG_CONFIG_SUCCESS:
                refreshing = false;
                lastRefreshTime = System.currentTimeMillis();
                if (Logger.debug()) {
                    Logger.d("TNCManager", "doRefresh, succ");
                }
                if (pendingReset) {
                    refreshConfig();
                }
                try {
                    // After a success, the new DNS settings are applied: hosts are prefetched when
                    // use_http_dns is on, and an existing HTTP DNS client is cleared when it has
                    // been turned off.
                    prefetchHttpDns();
                    if (useHttpDns <= 0 && httpDnsClient != null) {
                        httpDnsClient.clear();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                refreshRunning.set(false);
                break;
            case MSG_CONFIG_ERROR:
                refreshing = false;
                if (pendingReset) {
                    refreshConfig();
                }
                if (Logger.debug()) {
                    Logger.d("TNCManager", "doRefresh, error");
                }
                refreshRunning.set(false);
                break;
            default:
                break;
        }
    }

    /**
     * Called lazily from c, cL, a and doRefreshRequest, so the first request in the main process
     * pays for the read; configLoaded is set first, so even a partly failing load is never
     * repeated.
     */
    synchronized public void loadConfigFromPrefs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7bc1f7d5d2e3851af535d423a3155561").isSupported) {
            return;
        }
        if (configLoaded) {
            return;
        }
        configLoaded = true;
        SharedPreferences sp = this.mContext.getSharedPreferences("ss_app_config", 0);
        String mappingStr = sp.getString("config_mapping", null);
        long lastRefreshTimeLocal = sp.getLong("last_refresh_time", 0L);
        long now = System.currentTimeMillis();
        // A stored time later than now is clamped: if the clock moved back and the stored time is
        // one day ahead, it becomes now, so refreshIfDue does not compute a negative age until
        // that day passes.
        if (lastRefreshTimeLocal > now) {
            lastRefreshTimeLocal = now;
        }
        lastRefreshTime = lastRefreshTimeLocal;
        loadLocalMapping(mappingStr);
        String dnsMappingStr = sp.getString("static_dns_mapping", null);
        String httpsDnsStr = sp.getString("https_dns", null);
        String urlReplaceMappingStr = sp.getString("url_replace_mapping", null);
        // The error policy must be read before parseHttpsFilters runs below, because it decides
        // whether stored error counts are loaded.
        httpsDnsErrMax = sp.getInt("https_dns_err_max", 3);
        httpsDnsErrPolicy = sp.getInt("https_dns_err_policy", 0);
        hsOpen = sp.getInt("hs_open", 0);
        okHttpOpen = sp.getInt("ok_http_open", 0);
        okHttp3Open = sp.getInt("ok_http3_open", 0);
        chromiumOpen = sp.getInt("chromium_open", 0);
        chromiumBootFailures = sp.getInt("chromium_boot_failures", 0);
        chromiumBootFailuresTimestamp = sp.getLong("chromium_boot_failures_timestamp", 0L);
        // Needs both the count and its timestamp, so it runs right after they are read.
        resetChromiumBootFailuresIfStale();
        httpDnsEnabled = sp.getInt("http_dns_enabled", 0);
        detectOpen = sp.getInt("detect_open", 0);
        detectNativePage = sp.getInt("detect_native_page", 1);
        collectRecentPageInfo = sp.getInt("collect_recent_page_info_enable", 1);
        iHostSelectOpen = sp.getInt("i_host_select_open", 0);
        // The selector is kept only when the flag is on, yet the shared NetChannelSelect always
        // loads its own stored state.
        if (isHostSelectOpen()) {
            hostSelector = NetChannelSelect.getInstance(mContext);
        }
        NetChannelSelect.getInstance(mContext).loadFromPrefs(mContext, sp);
        iHostSelectOpenV2 = sp.getInt("i_host_select_open_v2", 1);
        replaceUrlOpen = sp.getInt("replace_url_open", 1);
        addSsQueriesOpen = sp.getInt("add_ss_queries_open", 0);
        addSsQueriesHeaderOpen = sp.getInt("add_ss_queries_header_open", 1);
        addSsQueriesPlaintextOpen = sp.getInt("add_ss_queries_plaintext_open", 1);
        addDeviceFingerprintOpen = sp.getInt("add_device_fingerprint_open", 1);
        dynamicAdjustThreadpoolSizeOpen = sp.getInt("dynamic_adjust_threadpool_size_open", 1);
        ttnetTokenEnabled = sp.getInt("ttnet_token_enabled", 0);
        String tokenApisStr = sp.getString("ttnet_token_api", "[]");
        requestMaxDelayTime = sp.getInt("request_max_delay_time", 600000);
        String delayApisStr = sp.getString("request_random_delay_apis", "");
        // Splitting an empty string gives a single empty element, so the set then holds one empty
        // string.
        String[] delayApis = delayApisStr.split(",");
        requestRandomDelayApis = new HashSet<>();
        for (String api : delayApis) {
            requestRandomDelayApis.add(api);
        }
        String delayTimeRangeStr = sp.getString("request_delay_time_range", "");
        // Only a value with exactly two comma-separated parts sets the window: "9,18" gives start
        // "9" and end "18", while "" or "1,2,3" leaves both unchanged.
        List<String> list = Arrays.asList(delayTimeRangeStr.split(","));
        if (list.size() == 2) {
            requestDelayStart = list.get(0);
            requestDelayEnd = list.get(1);
        }
        ThreadPoolSizer.setDynamicAdjustEnabled(dynamicAdjustThreadpoolSizeOpen > 0);
        imageTtnetEnabled = sp.getInt("image_ttnet_enabled", 1);
        sampleBandWidthEnabled = sp.getInt("sample_band_width_enabled", 1);
        cdnSampleBandWidthEnabled = sp.getInt("cdn_sample_band_width_enabled", 1);
        dynamicTimeoutEnabled = sp.getInt("dynamic_timeout_enabled", 1);
        NetworkParams.Q(dynamicTimeoutEnabled > 0);
        sendApiExceptionSample = sp.getInt("send_api_exception_sample", 1);
        sendSsEtagSample = sp.getInt("send_ss_etag_sample", 1);
        shuffleDns = sp.getInt("shuffle_dns", -1);
        NetworkParams.J(sp.getInt("use_dns_mapping", -1));
        useHttpDns = sp.getInt("use_http_dns", -1);
        useHttpDnsRefetchOnExpire = sp.getInt("use_http_dns_refetch_on_expire", -1);
        CdnCacheVerifier.loadFromPreferences(sp);
        HashMap<String, InetAddress[]> dnsMapLocal = new HashMap<>();
        // Each table is parsed into a local map and swapped in under the lock; a parse failure
        // leaves the earlier table, which is still null for dnsMap on the first load.
        if (!StringUtils.isEmpty(dnsMappingStr)) {
            try {
                parseDnsMap(dnsMapLocal, new JSONArray(dnsMappingStr));
                synchronized (this) {
                    dnsMap = dnsMapLocal;
                }
            } catch (Exception ignored) {
            }
        }
        HashMap<String, String> urlReplaceMapLocal = new HashMap<>();
        if (!StringUtils.isEmpty(urlReplaceMappingStr)) {
            try {
                parseUrlReplaceMap(urlReplaceMapLocal, new JSONArray(urlReplaceMappingStr));
                synchronized (this) {
                    urlReplaceMap = urlReplaceMapLocal;
                    HashMap<String, String> tmpUrlReplaceMapCopy = new HashMap<>();
                    tmpUrlReplaceMapCopy.putAll(urlReplaceMapLocal);
                    urlReplaceMapCopy = tmpUrlReplaceMapCopy;
                }
            } catch (Exception ignored) {
            }
        }
        Map<HttpsFilter, HttpsFilter> httpsFiltersLocal = new LinkedHashMap<>();
        if (!StringUtils.isEmpty(httpsDnsStr)) {
            try {
                // Stored filters are objects with regex and count, so isStore is true here.
                parseHttpsFilters(httpsFiltersLocal, new JSONArray(httpsDnsStr), true);
                synchronized (this) {
                    httpsFilters = httpsFiltersLocal;
                    HashMap<HttpsFilter, HttpsFilter> tmpHttpsFiltersCopy = new HashMap<>();
                    tmpHttpsFiltersCopy.putAll(httpsFiltersLocal);
                    httpsFiltersCopy = tmpHttpsFiltersCopy;
                }
            } catch (Exception ignored) {
            }
        }
        ttnetTokenApis = parseTtnetTokenApis(tokenApisStr);
        httpsToHttp = sp.getInt("https_to_http", 1);
        httpToHttps = sp.getInt("http_to_https", 1);
        httpsRetryHttp = sp.getInt("https_retry_http", 1);
        httpShowHijack = sp.getInt("http_show_hijack", 1);
        httpVerifySign = sp.getInt("http_verify_sign", 1);

        frontierUrls = sp.getString("frontier_urls", "");
        String apiHttpStr = sp.getString("api_http_host_list", "");
        // Hosts are trimmed and empty parts skipped; the list is appended to rather than cleared,
        // which is harmless here because this body runs once.
        if (!StringUtils.isEmpty(apiHttpStr)) {
            String[] apiHostList = apiHttpStr.split(",");
            for (String host : apiHostList) {
                if (!StringUtils.isEmpty(host)) {
                    String host1 = host.trim();
                    apiHttpHosts.add(host1);
                }
            }
        }
        String apiStr = sp.getString("share_cookie_host_list", "");
        String[] apiList = apiStr.split(",");
        for (String host : apiList) {
            if (!StringUtils.isEmpty(host)) {
                String host1 = host.trim();
                shareCookieHosts.add(host1);
            }
        }
        // The dependency's sP() host is added to the share list when no entry matches it according
        // to HostMatcher.
        String currApiHost = TTNetInit.getTTNetDepend().sP();
        if (!StringUtils.isEmpty(currApiHost)) {
            if (!HostMatcher.matchesAny(currApiHost, shareCookieHosts)) {
                shareCookieHosts.add(currApiHost);
            }
        }
        if (UrlDispatcher.getInstance().getListener() != null) {
            UrlDispatcher.getInstance().getListener().onLocalConfigLoaded();
        }
        int disableFramedTransport = sp.getInt("disable_framed_transport", 0);
        if (disableFramedTransport > 0) {
            try {
                TransportSettings.setDisableFramedTransport(disableFramedTransport);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Only the main process publishes values for other processes: the map goes to the
        // dependency's a(...) on a thread, followed by the sync broadcast that ConfigSyncReceiver
        // waits for.
        if (this.mainProcess) {
            try {
                Map map = new LinkedHashMap<>();
                if (!StringUtils.isEmpty(frontierUrls)) {
                    map.put("frontier_urls", frontierUrls);
                }
                map.put("chromium_open", chromiumOpen);
                map.put("chromium_boot_failures", chromiumBootFailures);
                map.put("http_dns_enabled", httpDnsEnabled);
                map.put("add_ss_queries_open", addSsQueriesOpen);
                map.put("add_ss_queries_header_open", addSsQueriesHeaderOpen);
                map.put("add_ss_queries_plaintext_open", addSsQueriesPlaintextOpen);
                map.put("ttnet_token_enabled", ttnetTokenEnabled);
                map.put("ttnet_token_api", tokenApisStr);
                map.put("ttnet_token_config_time", String.valueOf(System.currentTimeMillis()));
                map.put("request_max_delay_time", requestMaxDelayTime);
                map.put("request_random_delay_apis", delayApisStr);
                map.put("request_delay_time_range", delayTimeRangeStr);
                map.put("share_cookie_host_list", apiStr);
                map.put("disable_framed_transport", disableFramedTransport);

                (new NamedThread("SaveMapToProvider-Thread") {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "88d2b662417d8de03a6505717e98e381").isSupported) {
                            return;
                        }
                        TTNetInit.getTTNetDepend().a(mContext, map);
                        Intent intent = new Intent("com.bytedance.ttnet.config.appconfig.SYNC_MAIN_PROCESS_CONFIG");
                        mContext.sendBroadcast(intent);
                    }
                }).start();
                // While sL() is true, each start is counted as a possible failed boot until the
                // ten-second reset. Trace: stored 3, this start writes 4; if the process dies
                // within ten seconds, the next start reads 4, which is above 3, so sL turns off; a
                // day after the timestamp resetChromiumBootFailuresIfStale lowers it to 3 and sL
                // can turn on again.
                if (sL()) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("chromium_boot_failures", chromiumBootFailures + 1);
                    editor.putLong("chromium_boot_failures_timestamp", System.currentTimeMillis());
                    EditorCompat.apply(editor);

                    // Boot counted as successful once the app survives 10 seconds
                    ExecutorHolder.getScheduler().schedule(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "08653a1f765c453838ed6300fe23bdeb").isSupported) {
                                return;
                            }
                            try {
                                synchronized (AppConfig.this) {
                                    SharedPreferences.Editor ed = mContext.getSharedPreferences("ss_app_config", 0).edit();
                                    ed.putInt("chromium_boot_failures", 0);
                                    EditorCompat.apply(ed);
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }

                        }
                    }, 10L, TimeUnit.SECONDS);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty immutable set for an empty or "[]" string and for malformed JSON (the error
     * is printed); otherwise a LinkedHashSet keeping the array order, so callers must not add to
     * the empty result.
     */
    static Set<String> parseTtnetTokenApis(String tokenApisStr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tokenApisStr}, null, changeQuickRedirect, true, "0ed14a9b72921fd0ae3c6726d004f884");
        if (proxy.isSupported) {
            return (Set<String>) proxy.result;
        }
        if (StringUtils.isEmpty(tokenApisStr)) {
            return Collections.emptySet();
        }

        Set<String> ret = Collections.emptySet();
        try {
            JSONArray jsonArray = new JSONArray(tokenApisStr);
            if (jsonArray != null && jsonArray.length() > 0) {
                ret = new LinkedHashSet<>();
                int len = jsonArray.length();
                for (int i = 0; i < len; ++i) {
                    ret.add(jsonArray.getString(i));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Lowers a count above 3 to exactly 3 once a day has passed since the last recorded boot,
     * which takes it back under sL's limit; a count of 3 or less, or a younger timestamp, is left
     * alone.
     */
    private void resetChromiumBootFailuresIfStale() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "398d3599f68cfed4491a1acb0c99e57d").isSupported) {
            return;
        }
        long elapsed = System.currentTimeMillis() - chromiumBootFailuresTimestamp;
        long maxElapsed = TimeUnit.DAYS.toMillis(1L);
        if (elapsed < maxElapsed) {
            return;
        }
        if (chromiumBootFailures > 3) {
            chromiumBootFailures = 3;
        }
    }

    /**
     * All or nothing: if any entry fails parseLocalMapping, both maps keep their old contents; a
     * parse exception is only logged.
     */
    private void loadLocalMapping(String mappingStr) {
        if (PatchProxy.proxy(new Object[]{mappingStr}, this, changeQuickRedirect, false, "33b133fc9cb5c5106d145b9fd7d63353").isSupported) {
            return;
        }
        if (StringUtils.isEmpty(mappingStr)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(mappingStr);
            HashMap<String, String> tmpMapping = new HashMap<>();
            if (parseLocalMapping(tmpMapping, json)) {
                localMapping = tmpMapping;
                HashMap<String, String> tmpMappingCopy = new HashMap<>();
                tmpMappingCopy.putAll(tmpMapping);
                localMappingCopy = tmpMappingCopy;
            }
        } catch (Exception e) {
            Logger.w("AppConfig", "load local config exception: " + e);
        }
    }

    public String c(String url, String[] host) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, host}, this, changeQuickRedirect, false, "6eda755101c43a9008fb391db02d157d");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (StringUtils.isEmpty(url) || !mainProcess || host == null || host.length <= 0) {
            return url;
        }
        // Cleared first, so a caller that sees the URL unchanged also finds null here.
        host[0] = null;
        loadConfigFromPrefs();
        synchronized (this) {
            try {
                URI uri = UriUtils.safeCreateUri(url);
                if (uri == null) {
                    return url;
                }
                String host0 = uri.getHost();
                if (host0 == null || host0.length() == 0) {
                    return url;
                }
                int port = uri.getPort();
                if (port > 0 && port != 80) {
                    return url;
                }
                InetAddress[] addrs = null;
                if (dnsMap != null) {
                    addrs = dnsMap.get(host0);
                }
                if (addrs == null || addrs.length < 1) {
                    return url;
                }
                List<InetAddress> addrsList = new ArrayList<>();
                addrsList.addAll(Arrays.asList(addrs));
                // The copy is shuffled so that repeated calls spread over the listed addresses
                // instead of always taking the first.
                Collections.shuffle(addrsList);
                if (addrsList.get(0) instanceof Inet4Address) {
                    String replaceIp = addrsList.get(0).getHostAddress();
                    UriHost hostname = new UriHost(replaceIp);
                    String newUrl = UriUtils.replaceHost(uri, hostname).toString();
                    // Puts the original query back if the rebuilt URL lost it.
                    if (!newUrl.contains("?") && url.contains("?")) {
                        newUrl += url.substring(url.indexOf("?"));
                    }
                    url = newUrl;
                    host[0] = host0;
                    return url;
                }
            } catch (Exception ignored) {
            }
            return url;
        }
    }

    /**
     * Static entries win and are shuffled unless shuffle_dns is exactly 0 (the stored default -1
     * shuffles); a host without a static entry falls through to fetchHttpDns, which may return
     * null.
     */
    public List<InetAddress> cL(String hostname) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{hostname}, this, changeQuickRedirect, false, "96f3eb4e0d89043dc5d31d7ca4cd525b");
        if (proxy.isSupported) {
            return (List<InetAddress>) proxy.result;
        }
        if (StringUtils.isEmpty(hostname) || !mainProcess) {
            return null;
        }
        loadConfigFromPrefs();
        synchronized (this) {
            InetAddress[] addrs = null;
            if (dnsMap != null) {
                addrs = dnsMap.get(hostname);
            }
            if (addrs != null && addrs.length > 0) {
                List<InetAddress> addrsList = new ArrayList<>();
                addrsList.addAll(Arrays.asList(addrs));
                if (shuffleDns != 0) {
                    Collections.shuffle(addrsList);
                }
                return addrsList;
            }
        }
        return fetchHttpDns(hostname);
    }

    /**
     * Creates the HTTP DNS client once, and only when use_http_dns is on or debug logging is
     * active; only hosts ending in the API domain suffix or one of two fixed suffixes are
     * resolved, and null comes back for other hosts, empty results or errors.
     */
    public List<InetAddress> fetchHttpDns(String hostname) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{hostname}, this, changeQuickRedirect, false, "ef4b1c43b38b409c41d418a9b531462d");
        if (proxy.isSupported) {
            return (List<InetAddress>) proxy.result;
        }
        try {
            HttpDnsService dnsClient = null;
            if (useHttpDns > 0 || Logger.debug()) {
                synchronized (this) {
                    if (httpDnsClient == null) {
                        httpDnsClient = HttpDnsServiceImpl.getInstance(mContext, "HTTPDNS_ACCOUNT_ID", 300L, useHttpDnsRefetchOnExpire > 0);
                        httpDnsClient.setAllowExpired(true);
                        if (Logger.debug()) {
                            httpDnsClient.setDebugEnabled(true);
                        }
                    }
                    dnsClient = httpDnsClient;
                }
            }
            if (dnsClient == null) {
                return null;
            }
            if (!hostname.endsWith(DomainConfig.getApiDomainSuffix()) && !hostname.endsWith(".pstatp.com") && !hostname.endsWith(".bytecdn.com")) {
                return null;
            }
            List<InetAddress> addrs = dnsClient.getIpList(hostname);
            if (addrs != null && addrs.size() > 0) {
                if (Logger.debug()) {
                    Logger.d("AppConfig", "httpdns: " + hostname + " " + addrs);
                }
                return addrs;
            }
            if (Logger.debug()) {
                Logger.d("AppConfig", "httpdns: " + hostname + " no result");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when sample_band_width_enabled is on and the URL's host ends with the API domain
     * suffix; empty or unparsable URLs give false.
     */
    public boolean cN(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, "03e251d189541fabf97b38eaa63327d0");
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        if (sampleBandWidthEnabled <= 0) {
            return false;
        }
        try {
            URI uri = UriUtils.safeCreateUri(url);
            if (uri == null) {
                return false;
            }
            String host = uri.getHost();
            if (StringUtils.isEmpty(host)) {
                return false;
            }
            if (host.endsWith(DomainConfig.getApiDomainSuffix())) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same test as cN, but gated by cdn_sample_band_width_enabled and matched against the CDN
     * domain suffix.
     */
    @Override
    public boolean cM(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, "cc04e9cc3b90aa41b66ae0a98f0c809c");
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        if (cdnSampleBandWidthEnabled <= 0) {
            return false;
        }
        try {
            URI uri = UriUtils.safeCreateUri(url);
            if (uri == null) {
                return false;
            }
            String host = uri.getHost();
            if (StringUtils.isEmpty(host)) {
                return false;
            }
            if (host.endsWith(DomainConfig.getCdnDomainSuffix())) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Chooses by thread: on the main looper it uses rewriteUrlSync, which neither loads config nor
     * takes the lock; any other thread uses the locked path with no request info.
     */
    public String rewriteUrl(String originUrl) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{originUrl}, this, changeQuickRedirect, false, "66ef8f6bc80a5a20d701b0a1e1021276");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return rewriteUrlSync(originUrl);
        }
        return a(originUrl, null);
    }

    /**
     * Rewrites a URL in four stages: prefix replacement, a host swap through staticDnsMapping and
     * localMapping (or the host selector for the config host), scheme filtering in filterUrl, and
     * finally UrlDispatcher unless ConfigRegistry is disabled; any failure returns the original
     * URL.
     */
    @Override
    public String a(String originUrl, RequestInfo requestInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{originUrl, requestInfo}, this, changeQuickRedirect, false, "e5cbb755918c3c36b9287735bdcc33b9");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (StringUtils.isEmpty(originUrl)) {
            return originUrl;
        }
        try {
            URI entry = UriUtils.safeCreateUri(originUrl);
            entry = replaceUrlByMapping(entry, false);
            String host = entry.getHost();
            int port = entry.getPort();
            String scheme = entry.getScheme();
            // Hosts on this list come back unchanged; the same list supplies the hosts of the
            // config servers in fetchConfigFromServers.
            String[] excludedHosts = getExcludedHosts();
            for (String exclude : excludedHosts) {
                if (exclude.equals(host)) {
                    return originUrl;
                }
            }
            // Loads config lazily: main process from preferences once, others from the shared
            // store at most hourly.
            if (this.mainProcess) {
                loadConfigFromPrefs();
            } else {
                loadDomainConfig();
            }
            String useIp = null;
            String usePort = null;
            synchronized (this) {
                // Two-step lookup: the static map turns the host into a key, and localMapping
                // turns that key into the replacement host, which is held in the variable named
                // usePort.
                String currLocalMapping = null;
                if (staticDnsMapping != null) {
                    currLocalMapping = staticDnsMapping.get(host);
                }
                if (currLocalMapping != null && localMapping != null) {
                    usePort = localMapping.get(currLocalMapping);
                }
                try {
                    // For the decoded config host, whether it is the original or the replacement,
                    // the selector's pair overrides: its first element reaches filterUrl as the
                    // scheme to use and its second replaces the host.
                    if (DomainConfig.decodeHost(DomainConfig.getConfigHost()).equals(host) || (usePort != null && DomainConfig.decodeHost(DomainConfig.getConfigHost()).equals(usePort))) {
                        if (hostSelector != null) {
                            Pair<String, String> selPair = hostSelector.getSelectPair();
                            if (selPair != null) {
                                useIp = selPair.first;
                                usePort = selPair.second;
                            }
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            if (!StringUtils.isEmpty(usePort)) {
                // Only the host changes; the port and scheme of the current URI are kept.
                entry = UriUtils.replaceHost(entry, new UriHost(usePort, port, scheme));
            }

            String url = filterUrl(entry, requestInfo, useIp, false);
            if (!url.contains("?") && originUrl.contains("?")) {
                url += originUrl.substring(originUrl.indexOf("?"));
            }
            originUrl = url;
            if (!ConfigRegistry.isDisabled()) {
                originUrl = UrlDispatcher.getInstance().dispatch(originUrl);
            }
            return originUrl;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return originUrl;
    }

    /**
     * call in main thread
     */
    public String rewriteUrlSync(String originUrl) {
        // Mirrors a but reads only the Copy maps and the selector's UI pair, takes no lock and
        // loads nothing, so on a cold start it sees only what was loaded earlier; it also always
        // passes the result through UrlDispatcher.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{originUrl}, this, changeQuickRedirect, false, "adf864d57cdc0af7552ce02a0b994771");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (StringUtils.isEmpty(originUrl)) {
            return originUrl;
        }
        try {
            URI entry = UriUtils.safeCreateUri(originUrl);
            entry = replaceUrlByMapping(entry, true);
            String host = entry.getHost();
            int port = entry.getPort();
            String scheme = entry.getScheme();
            String[] excludedHosts = getExcludedHosts();
            for (String exclude : excludedHosts) {
                if (exclude.equals(host)) {
                    return originUrl;
                }
            }
            String useIp = null;
            String usePort = null;
            String currLocalMapping = staticDnsMapping.get(host);
            if (currLocalMapping != null && localMappingCopy != null) {
                usePort = localMappingCopy.get(currLocalMapping);
            }
            try {
                if (DomainConfig.decodeHost(DomainConfig.getConfigHost()).equals(host) || (usePort != null && DomainConfig.decodeHost(DomainConfig.getConfigHost()).equals(usePort))) {
                    if (hostSelector != null) {
                        Pair<String, String> selPair = hostSelector.getUiSelectPair();
                        if (selPair != null) {
                            useIp = selPair.first;
                            usePort = selPair.second;
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            if (!StringUtils.isEmpty(usePort)) {
                entry = UriUtils.replaceHost(entry, new UriHost(usePort, port, scheme));
            }
            String url = filterUrl(entry, null, useIp, true);
            if (!url.contains("?") && originUrl.contains("?")) {
                url += originUrl.substring(originUrl.indexOf("?"));
            }
            originUrl = url;
            originUrl = UrlDispatcher.getInstance().dispatch(originUrl);
            return originUrl;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return originUrl;
    }

    /**
     * Accepts an empty object (returns true, which replaces the mapping with an empty one) and
     * stops at the first empty key or bad value with false, leaving a partly filled map that
     * callers discard. Each value must be 2 to 6 dot-separated labels whose last label is letters
     * and digits only: "api.example.com" passes, "example" and "a_b.com" fail.
     */
    boolean parseLocalMapping(HashMap<String, String> tmpLocalMapping, JSONObject json) throws JSONException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tmpLocalMapping, json}, this, changeQuickRedirect, false, "53bc551992782f9bbb3ed48b5f233e17");
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        final Matcher matcher = Pattern.compile("^([0-9a-zA-Z-]{1,40}\\.){1,5}[0-9a-zA-Z]{1,20}$").matcher("");
        for (Iterator iterator = json.keys(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            String value = json.getString(key);
            if (StringUtils.isEmpty(key)) {
                return false;
            }
            if (!matcher.reset(value).matches()) {
                return false;
            }
            tmpLocalMapping.put(key, value);
        }
        return true;
    }

    /**
     * Keeps entries that have both a non-empty origin and a non-empty target, and a later
     * duplicate origin overwrites an earlier one; a non-object element makes optJSONObject return
     * null, which ends parsing there while keeping the entries already added.
     */
    void parseUrlReplaceMap(HashMap<String, String> map, JSONArray urlReplaceArray) {
        if (PatchProxy.proxy(new Object[]{map, urlReplaceArray}, this, changeQuickRedirect, false, "40a636e9ecdfd0feeeecf2d325569ec2").isSupported) {
            return;
        }
        try {
            if (map == null || urlReplaceArray == null) {
                return;
            }
            int count = urlReplaceArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject json = urlReplaceArray.optJSONObject(i);
                String origin = json.optString("origin");
                if (!StringUtils.isEmpty(origin)) {
                    String target = json.optString("target");
                    if (!StringUtils.isEmpty(target)) {
                        map.put(origin, target);
                    }
                }
            }
        } catch (Exception e) {
            Logger.w("AppConfig", "parseUrlReplaceMap exception: " + e);
        }
    }

    /**
     * Each element is handled in its own try, so one bad entry is skipped without losing the
     * others; a host keeps at most three IPv4 addresses, and hosts with none are left out.
     */
    void parseDnsMap(HashMap<String, InetAddress[]> map, JSONArray dnsArray) {
        if (PatchProxy.proxy(new Object[]{map, dnsArray}, this, changeQuickRedirect, false, "c9d63646fa95ff0f16dd0c8c18221652").isSupported) {
            return;
        }
        try {
            if (map == null || dnsArray == null) {
                return;
            }
            int count = dnsArray.length();
            List<InetAddress> addrList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                try {
                    addrList.clear();
                    JSONObject json = dnsArray.optJSONObject(i);
                    String host = json.getString("host");
                    if (!StringUtils.isEmpty(host)) {
                        JSONArray ipArray = json.optJSONArray("ip");
                        int ipCount = ipArray.length();
                        int maxCount = Math.min(ipCount, maxHttpDnsIps);
                        for (int j = 0; j < maxCount; j++) {
                            String ipStr = ipArray.getString(j);
                            if (IpUtils.isIPv4Address(ipStr)) {
                                // Parsing a numeric literal needs no lookup, and getByAddress
                                // attaches the hostname to that address without resolving it.
                                InetAddress addr = InetAddress.getByAddress(host, InetAddress.getByName(ipStr).getAddress());
                                if (addr != null) {
                                    addrList.add(addr);
                                }
                            }
                        }

                        if (addrList.size() > 0) {
                            // The reused list is copied into a new array, so clearing it for the
                            // next host does not touch stored entries.
                            InetAddress[] addrArray = new InetAddress[addrList.size()];
                            addrList.toArray(addrArray);
                            map.put(host, addrArray);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            Logger.w("AppConfig", "parseDnsMap exception: " + e);
        }
    }

    /**
     * With isStore true, elements are objects carrying regex and count, and the count is kept only
     * when the error policy is on; with false, elements are bare regex strings from the server
     * whose count starts at 0. Existing filters with an equal regex then replace the new entries
     * so their counts carry over.
     */
    void parseHttpsFilters(Map<HttpsFilter, HttpsFilter> map, JSONArray array, boolean isStore) {
        if (PatchProxy.proxy(new Object[]{map, array, new Byte(isStore ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "ee40fd83108aeab1596f552ca14368f4").isSupported) {
            return;
        }
        try {
            if (map == null || array == null) {
                return;
            }

            if (Logger.debug()) {
                Logger.w("AppConfig", "parseDnsMap fromLocal = " + isStore + " data = " + array.toString());
            }
            int count = array.length();
            for (int i = 0; i < count; i++) {
                try {
                    HttpsFilter httpsFilter = new HttpsFilter();
                    if (isStore) {
                        JSONObject json = array.optJSONObject(i);

                        httpsFilter.setUrlRegex(json.optString(HttpsFilter.urlRegexKey));
                        int errCount = json.optInt(HttpsFilter.errCountKey);
                        if (httpsDnsErrPolicy > 0) {
                            if (Logger.debug()) {
                                Logger.w("AppConfig", "addHttpsUrlErrCount Need Load");
                            }
                            httpsFilter.errCount = errCount;
                        } else {
                            if (Logger.debug()) {
                                Logger.w("AppConfig", "addHttpsUrlErrCount No Need Load");
                            }
                            httpsFilter.errCount = 0;
                        }
                    } else {
                        httpsFilter.setUrlRegex(array.optString(i));
                        httpsFilter.errCount = 0;
                    }
                    map.put(httpsFilter, httpsFilter);
                } catch (Exception ignored) {
                }
            }
            synchronized (this) {
                if (httpsFilters == null || httpsFilters.size() <= 0) {
                    return;
                }

                // Remove then put swaps in the existing instance and moves it to the end of the
                // ordered map. Trace: existing "r1" with count 2 and server list ["r1","r2"] end
                // as r2 (0) then r1 (2).
                for (HttpsFilter httpsFilterItem : httpsFilters.keySet()) {
                    if (map.containsKey(httpsFilterItem)) {
                        map.remove(httpsFilterItem);
                        map.put(httpsFilterItem, httpsFilterItem);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.w("AppConfig", "parseHttpsFilter exception: " + e);
        }
    }

    private static int shuffleDns = -1;

    public boolean isReplaceUrlByMappingEnabled() {
        return replaceUrlOpen > 0;
    }

    /**
     * Turned off either by the static bypass or by hs_open not being positive.
     */
    private boolean isHttpsFilterEnabled() {
        if (httpsFilterBypass) {
            return false;
        }
        return hsOpen > 0;
    }

    public boolean jD() {
        return okHttpOpen > 0;
    }

    /**
     * Debug logging forces true; otherwise ok_http3_open decides.
     */
    public boolean jE() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f1c6b3f586e938019c50f111be6c83a7");
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (Logger.debug()) {
            return true;
        }
        return okHttp3Open > 0;
    }

    /**
     * Checks the host against each entry of api_http_host_list with a plain endsWith; on the first
     * match it sends an "api_http" monitor event with the URL and the replace flag, throws
     * ApiHttpException when interception is enabled and replaceUrl is false, and stops scanning.
     * An empty list returns at once.
     */
    public void c(String host, String path, boolean replaceUrl) throws IOException {
        if (PatchProxy.proxy(new Object[]{host, path, new Byte(replaceUrl ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "ff33d428fc335128c7f7f7f8472d47e3").isSupported) {
            return;
        }
        if (apiHttpHosts.isEmpty()) {
            return;
        }
        Iterator<String> iter = apiHttpHosts.iterator();
        while (iter.hasNext()) {
            String hostPattern = iter.next();
            if (!StringUtils.isEmpty(hostPattern) && host.endsWith(hostPattern)) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("url", host + path);
                    json.put("replace", replaceUrl);
                    TTNetInit.monitorLogSend("api_http", json);
                } catch (Throwable ignored) {
                }
                if (TTNetInit.apiHttpInterceptEnabled()) {
                    if (!replaceUrl) {
                        throw new ApiHttpException("Api http request is not allowed to be executed");
                    }
                }
                break;
            }
        }
    }

    /**
     * Static flags set through instance setters, so they apply process-wide; sL reads both.
     */
    static boolean cronetDisabled = false;

    public void setCronetDisabled(boolean disabled) {
        cronetDisabled = disabled;
    }

    static boolean cronetDebug = false;

    public void setCronetDebug(boolean debug) {
        cronetDebug = debug;
    }

    /**
     * Checks run in order and the first that applies records its reason code: disabled by flag,
     * unsupported device, or more than three boot failures all return false. Without debug logging
     * or the debug flag, or when the dependency's sM() is false, chromium_open decides; otherwise
     * the result is true whatever chromium_open says.
     */
    public boolean sL() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "734bf50a2407fed1f05c71f19c07f7ad");
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (cronetDisabled) {
            CronetStats.setDisableReason(0);
            return false;
        }
        if (isCronetUnsupported()) {
            return false;
        }
        if (chromiumBootFailures > 3) {
            CronetStats.setDisableReason(3);
            return false;
        }
        if (!Logger.debug() && !cronetDebug || !TTNetInit.getTTNetDepend().sM()) {
            if (chromiumOpen <= 0) {
                CronetStats.setDisableReason(4);
            }
            return chromiumOpen > 0;
        }
        return true;
    }

    /**
     * Unsupported below API level 21; on x86 or x86_64 the answer comes from CronetAbiSupport, and
     * if reading the ABI throws, abi stays null and the device counts as supported.
     */
    public static boolean isCronetUnsupported() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "b4512a9fe190f7d287f3fd30f577513b");
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        String abi = null;
        try {
            if (Build.VERSION.SDK_INT < 21) {
                CronetStats.setDisableReason(1);
                return true;
            }
            abi = Build.SUPPORTED_ABIS[0];
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if ("x86".equalsIgnoreCase(abi) || "x86_64".equalsIgnoreCase(abi)) {
            if (CronetAbiSupport.isX86Supported()) {
                Logger.d(TAG, "x86 support");
                return false;
            }
            Logger.w(TAG, "Cronet unsupported CPU arch: " + abi);
            CronetStats.setDisableReason(2);
            return true;
        }
        return false;
    }

    private static boolean httpDnsDisabled = false;

    /**
     * A static flag set through an instance setter; while true, jQ reports false whatever
     * http_dns_enabled says.
     */
    public void setHttpDnsDisabled(boolean disabled) {
        httpDnsDisabled = disabled;
    }

    public boolean jQ() {
        if (httpDnsDisabled) {
            return false;
        }
        return httpDnsEnabled > 0;
    }

    public boolean isDetectEnabled() {
        return detectOpen > 0;
    }

    private static boolean ssQueriesForced = false;

    /**
     * One static switch drives kr, ks and kt at once, overriding the three server values for the
     * whole process.
     */
    public static void setSsQueriesForced(boolean forced) {
        ssQueriesForced = forced;
    }

    public boolean kr() {
        if (ssQueriesForced) {
            // forced to true
            return true;
        }
        return addSsQueriesOpen > 0;
    }

    public boolean ks() {
        if (ssQueriesForced) {
            // forced to false
            return false;
        }
        return addSsQueriesHeaderOpen > 0;
    }

    public boolean kt() {
        if (ssQueriesForced) {
            // forced to true
            return true;
        }
        return addSsQueriesPlaintextOpen > 0;
    }

    @Override
    public boolean isTtnetTokenEnabled() {
        return ttnetTokenEnabled > 0;
    }

    @Override
    public Set<String> getTtnetTokenApis() {
        return ttnetTokenApis;
    }

    private static boolean addDeviceFingerprintForced = false;

    /**
     * While set, isAddDeviceFingerprintEnabled reports true whatever add_device_fingerprint_open
     * says.
     */
    public static void setAddDeviceFingerprintForced(boolean forced) {
        addDeviceFingerprintForced = forced;
    }

    public boolean isAddDeviceFingerprintEnabled() {
        if (addDeviceFingerprintForced) {
            return true;
        }
        return addDeviceFingerprintOpen > 0;
    }

    public boolean isImageTtnetEnabled() {
        return imageTtnetEnabled > 0;
    }

    public boolean isDetectNativePage() {
        return detectNativePage > 0;
    }

    public boolean isCollectRecentPageInfo() {
        return collectRecentPageInfo > 0;
    }

    public boolean isHostSelectOpen() {
        return iHostSelectOpen > 0;
    }

    public boolean isHostSelectOpenV2() {
        return iHostSelectOpenV2 > 0;
    }

    /**
     * Returns the first filter whose pattern matches the whole URL and stores it in filters[0]
     * when that slot exists; the original walks in server order, while the HashMap copy used when
     * useCache is true has no defined order when several patterns match.
     */
    private boolean filterUrlMatches(String originUrl, HttpsFilter[] filters, boolean useCache) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{originUrl, filters, new Byte(useCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "804d6af05cf1a49fc530ee705c2f21a0");
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (StringUtils.isEmpty(originUrl)) {
            return false;
        }
        Map<HttpsFilter, HttpsFilter> currHttpsFilters = httpsFilters;
        if (useCache) {
            currHttpsFilters = httpsFiltersCopy;
        }
        if (currHttpsFilters != null && currHttpsFilters.size() > 0) {
            Set<HttpsFilter> set = currHttpsFilters.keySet();
            Iterator<HttpsFilter> iter = set.iterator();
            while (iter.hasNext()) {
                HttpsFilter httpsFilterItem = iter.next();
                if (httpsFilterItem.matchesUrl(originUrl)) {
                    if (filters != null && filters.length > 0) {
                        filters[0] = httpsFilterItem;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private URI replaceUrlByMapping(URI originUrl, boolean useCache) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{originUrl, new Byte(useCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "2f7cdde31ba9cf64dfbc5bff3fc1cc34");
        if (proxy.isSupported) {
            return (URI) proxy.result;
        }
        if (this.replaceUrlOpen <= 0) {
            return originUrl;
        }
        if (originUrl == null) {
            return originUrl;
        }
        try {
            Map<String, String> currUrlReplaceMap = this.urlReplaceMap;
            if (useCache) {
                currUrlReplaceMap = this.urlReplaceMapCopy;
            }
            if (currUrlReplaceMap == null || currUrlReplaceMap.isEmpty()) {
                return originUrl;
            }
            StringBuilder originUrlPrefixBuilder = new StringBuilder();
            String host = originUrl.getHost();
            int port = originUrl.getPort();
            String path = originUrl.getRawPath();
            if (host != null) {
                originUrlPrefixBuilder.append(host);
                // Only an explicit port is added, so a URL with a port needs a key written with
                // that port.
                if (port > 0) {
                    originUrlPrefixBuilder.append(':');
                    originUrlPrefixBuilder.append(port);
                }
            }
            if (path == null || !path.startsWith("/")) {
                originUrlPrefixBuilder.append('/');
            }
            if (path != null) {
                originUrlPrefixBuilder.append(path);
            }
            String originUrlPrefix = originUrlPrefixBuilder.toString();
            if (Logger.debug()) {
                Logger.d("AppConfig", "tryReplaceUrl originUrlPrefix = " + originUrlPrefix);
            }
            String usePrefix = currUrlReplaceMap.get(originUrlPrefix);
            if (StringUtils.isEmpty(usePrefix)) {
                Set<Map.Entry<String, String>> set = currUrlReplaceMap.entrySet();
                Iterator<Map.Entry<String, String>> iter = set.iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    if (entry == null) {
                        continue;
                    }
                    String originUrlPrefixItem = entry.getKey();
                    String usePrefixItem = entry.getValue();
                    if (originUrlPrefix.startsWith(originUrlPrefixItem)) {
                        // replaceFirst reads the key as a regular expression, so characters such
                        // as dots in keys match more than themselves here.
                        usePrefix = originUrlPrefix.replaceFirst(originUrlPrefixItem, usePrefixItem);
                        break;
                    }
                }
            }
            if (StringUtils.isEmpty(usePrefix)) {
                return originUrl;
            }
            StringBuilder resultUrlBuilder = new StringBuilder();
            if (originUrl.getScheme() != null) {
                resultUrlBuilder.append(originUrl.getScheme());
                resultUrlBuilder.append("://");
            }
            resultUrlBuilder.append(usePrefix);
            URI usePrefixUri = new URI(resultUrlBuilder.toString());
            // Scheme, host, port and path come from the replacement, while the query and fragment
            // come from the original URL.
            URI resultUrl = UriUtils.createURI(usePrefixUri.getScheme(), usePrefixUri.getHost(), usePrefixUri.getPort(), usePrefixUri.getRawPath(), originUrl.getRawQuery(), originUrl.getRawFragment());
            if (Logger.debug()) {
                Logger.d("AppConfig", "tryReplaceUrl resultUri = " + resultUrl.toString());
            }
            return resultUrl;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return originUrl;
    }

    /**
     * Returns the URL unchanged when the request context forbids HTTPS, the filter switch is off
     * or the device is on a WAP network. With no alternate scheme (or host selection V2 off), an
     * "http:" URL matching a pattern that still allows it becomes "https:"; otherwise the
     * alternate scheme from the host selector is applied directly.
     */
    private String filterUrl(URI entry, RequestInfo requestInfo, String useAddr, boolean useCache) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{entry, requestInfo, useAddr, new Byte(useCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "ca4a90fc31608d46c9742494e937b3cb");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (entry == null) {
            return null;
        }
        RequestContext context = null;
        if (requestInfo != null && requestInfo.reqContext instanceof RequestContext) {
            context = (RequestContext) requestInfo.reqContext;
        }
        if (context != null && context.force_no_https) {
            return entry.toString();
        }

        if (!this.isHttpsFilterEnabled()) {
            return entry.toString();
        }

        String url = entry.toString();
        try {
            if (NetworkUtils2.isWapNetwork(mContext)) {
                return url;
            }

            if (Logger.debug()) {
                Logger.w("AppConfig", "filterUrl origin url = " + url);
            }

            String alterScheme = useAddr;
            if (!this.isHostSelectOpenV2() || StringUtils.isEmpty(alterScheme)) {
                HttpsFilter[] matchedFilters = new HttpsFilter[1];
                if (filterUrlMatches(url, matchedFilters, useCache)) {
                    HttpsFilter httpsFilter = matchedFilters[0];
                    boolean hostChangeEnable = (httpsFilter != null && httpsFilter.isHostChangeEnabled());
                    if (context != null) {
                        // Records the matched pattern's failure count in the request context, or
                        // -1 when the slot came back empty.
                        context.https_fail_times = httpsFilter == null ? -1 : httpsFilter.errCount;
                    }
                    if (url.startsWith("http:")) {
                        if (hostChangeEnable && (StringUtils.isEmpty(alterScheme) || !"http".equals(alterScheme))) {
                            url = url.replaceFirst("http", "https");
                            if (context != null) {
                                context.using_https = true;
                            }
                        }
                        if (Logger.debug()) {
                            Logger.w("AppConfig", "filterUrl replace url = " + url);
                        }
                    }
                }
            } else {
                url = UriUtils.replaceHost(entry, new UriHost(entry.getHost(), entry.getPort(), alterScheme)).toString();
                if (context != null && alterScheme.equals("https")) {
                    context.using_https = true;
                }
                if (Logger.debug()) {
                    Logger.w("AppConfig", "filterUrl replace alterScheme = " + alterScheme + " url = " + url);
                }
            }

        } catch (Throwable e) {
        }
        return url;
    }

    /**
     * Informs the host selector when it tracks the URL's host; for an HTTPS failure the URL is
     * turned back into its "http" form, the form filterUrl matched before upgrading, so the same
     * pattern's count rises.
     */
    public void onRequestError(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, "a58f9333f1e5f6612f4e646699979eec").isSupported) {
            return;
        }
        if (StringUtils.isEmpty(url)) {
            return;
        }
        try {
            if (Logger.debug()) {
                Logger.d("AppConfig", "onRequestErr url = " + url);
            }
            URI uri = UriUtils.safeCreateUri(url);
            if (this.hostSelector != null && this.hostSelector.containsHost(uri)) {
                this.hostSelector.onRequestError(mContext, uri);
            }
            if (url.startsWith("https")) {
                addHttpsUrlErrorCount(url.replaceFirst("https", "http"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches against the original ordered map under the instance lock, changes the stored
     * filter's count in place, then saves it asynchronously; errors are swallowed.
     */
    private void addHttpsUrlErrorCount(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, "3ea18f1548a87f30ae80b7b24c638172").isSupported) {
            return;
        }
        try {
            synchronized (this) {
                HttpsFilter[] matchedFilters = new HttpsFilter[1];
                if (filterUrlMatches(url, matchedFilters, false)) {
                    HttpsFilter httpsFilter = matchedFilters[0];
                    httpsFilter.increaseErrCount(mContext);
                    if (Logger.debug()) {
                        Logger.w("AppConfig", "addHttpsUrlErrCount urlRegex = " + httpsFilter.urlRegex + " errCount = " + httpsFilter.errCount);
                    }
                    saveHttpsFilter(httpsFilter);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * On a background thread and under the instance lock, moves the filter to the end of the map
     * and writes the whole list with commit, which blocks only that thread.
     */
    private void saveHttpsFilter(final HttpsFilter filter) {
        if (PatchProxy.proxy(new Object[]{filter}, this, changeQuickRedirect, false, "047b7773fdedd11537366894230ea6bc").isSupported) {
            return;
        }
        try {
            if (filter == null) {
                return;
            }
            (new NamedThread("SaveHttpsFilters-Thread") {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "741c02b3e35e3476a0362d6260ac7a4c").isSupported) {
                        return;
                    }
                    try {
                        synchronized (AppConfig.this) {
                            httpsFilters.remove(filter);
                            httpsFilters.put(filter, filter);
                            String filterJsonStr = serializeHttpsFilters(httpsFilters);

                            SharedPreferences sp = mContext.getSharedPreferences("ss_app_config", 0);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("https_dns", filterJsonStr);
                            editor.commit();
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }).start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Produces the object form {"url_regex", "err_count"} that parseHttpsFilters reads with
     * isStore true; a null or empty map gives "[]", and a JSON error gives "".
     */
    String serializeHttpsFilters(Map<HttpsFilter, HttpsFilter> filters) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filters}, this, changeQuickRedirect, false, "dbbb5d0e1a2205cab159b86163351137");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            if (filters != null && filters.size() > 0) {
                Set<HttpsFilter> set = filters.keySet();
                Iterator<HttpsFilter> iter = set.iterator();
                while (iter.hasNext()) {
                    HttpsFilter filterItem = iter.next();
                    JSONObject json = new JSONObject();
                    json.put(HttpsFilter.urlRegexKey, filterItem.urlRegex);
                    json.put(HttpsFilter.errCountKey, filterItem.errCount);
                    jsonArray.put(json);
                }
            }
            String filterJsonStr = jsonArray.toString();
            return filterJsonStr;
        } catch (Throwable e) {
        }

        return "";
    }

    /**
     * Runs on the refresh thread. While sL() is true nothing is fetched and the gate is released
     * at once, leaving onCronetConfigResult as the path that parses config; without network an
     * error is posted straight away.
     */
    void doRefreshRequest(boolean hasAvailNet) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasAvailNet ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "2e49a2c79ecfbeb2a287ffbe3bc15ab2").isSupported) {
            return;
        }
        if (Logger.debug()) {
            Logger.d("TNCManager", "doRefresh, actual request");
        }
        loadConfigFromPrefs();
        if (sL()) {
            refreshRunning.set(false);
            return;
        }
        // Set before any result is posted, so refreshIfDue ignores new triggers until handleMsg
        // clears it.
        refreshing = true;
        if (!hasAvailNet) {
            handler.sendEmptyMessage(MSG_CONFIG_ERROR);
            return;
        }
        int what = MSG_CONFIG_ERROR;
        JSONObject event = new JSONObject();
        try {
            boolean isOk = false;
            JSONArray httpsArray = new JSONArray();
            if (fetchConfigFromServers(httpsArray)) {
                what = MSG_CONFIG_SUCCESS;
                isOk = true;
            }
            // The report lists every server attempt, the source "app" and whether one succeeded,
            // and goes to the dependency before the result message is posted.
            event.put("https", httpsArray);
            event.put("from", "app");
            event.put("available_state", isOk ? 1 : 0);
        } catch (JSONException e1) {
            e1.printStackTrace();
            refreshRunning.set(false);
        }
        TTNetInit.getTTNetDepend().c(mContext, event);
        handler.sendEmptyMessage(what);
    }

    /**
     * Never returns null: a null or empty list from the dependency becomes an empty array.
     */
    public String[] getExcludedHosts() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e801724bf963e8303b4eb7ef606d6b49");
        if (proxy.isSupported) {
            return (String[]) proxy.result;
        }
        String[] excludedHosts = TTNetInit.getTTNetDepend().sN();
        if (excludedHosts == null || excludedHosts.length <= 0) {
            excludedHosts = new String[]{};
        }
        return excludedHosts;
    }

    /**
     * Decrements on a background thread, never below zero, to undo the count
     * startWaitConfigTimesTask added for this start: a start that stored 1 goes back to 0 once a
     * result arrives.
     */
    private void saveWaitConfigTimes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "af86d78d05e9f8aecefefd6318313cf3").isSupported) {
            return;
        }
        (new NamedThread("AppConfig-SaveWaitConfigTimesTask") {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8147f691ba0f2fe66e4bf7b5f128f82a").isSupported) {
                    return;
                }
                waitConfigTimes -= 1;
                if (waitConfigTimes < 0) {
                    waitConfigTimes = 0;
                }
                if (Logger.debug()) {
                    Logger.d("AppConfig", "save mWaitConfigTimes = " + waitConfigTimes);
                }
                synchronized (AppConfig.this) {
                    SharedPreferences.Editor editor = mContext.getSharedPreferences("ss_app_config", 0).edit();
                    editor.putInt("wait_config_times", waitConfigTimes);
                    EditorCompat.apply(editor);
                }
            }

        }).start();
    }

    /**
     * An empty result is ignored without posting any message. Otherwise the start counter is
     * undone, the response parsed, a "cronet" event reported, and success or error posted to
     * handleMsg; parse exceptions are printed and count as an error.
     */
    public void onCronetConfigResult(String result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, "59d14e48fea9c50ec894486ec5859ee1").isSupported) {
            return;
        }
        if (StringUtils.isEmpty(result)) {
            return;
        }
        boolean isOk = false;
        try {
            saveWaitConfigTimes();
            isOk = parseConfigResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int what = MSG_CONFIG_ERROR;
        if (isOk) {
            what = MSG_CONFIG_SUCCESS;
        }

        try {
            JSONObject event = new JSONObject();
            event.put("from", "cronet");
            TTNetInit.getTTNetDepend().c(mContext, event);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        handler.sendEmptyMessage(what);
    }

    /**
     * Accepts a raw string, which must carry "message" equal to "success", or an object the caller
     * has already checked; a missing "data" object throws to the caller. Every section is swapped
     * into memory, then persisted, published to other processes and announced to listeners.
     */
    private boolean parseConfigResponse(Object responseObj) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{responseObj}, this, changeQuickRedirect, false, "9dfc485ec66a3df7372c62e396cd8fa7");
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        JSONObject result = null;
        if (responseObj instanceof String) {
            String responseStr = (String) responseObj;
            if (StringUtils.isEmpty(responseStr)) {
                return false;
            }
            result = new JSONObject(responseStr);
            String errMsg = result.getString("message");
            if (!"success".equals(errMsg)) {
                return false;
            }
        } else if (responseObj instanceof JSONObject) {
            result = (JSONObject) responseObj;
        }

        if (result == null) {
            return false;
        }

        JSONObject data = result.getJSONObject("data");
        JSONObject mapping = data.optJSONObject("mapping");
        if (mapping == null) {
            mapping = new JSONObject();
        }

        boolean saveConfig = false;
        HashMap<String, String> tmpLocalMapping = new HashMap<>();
        // An invalid mapping keeps the old maps and is not written to config_mapping, while the
        // rest of the response is still applied.
        if (parseLocalMapping(tmpLocalMapping, mapping)) {
            saveConfig = true;
            synchronized (this) {
                localMapping = tmpLocalMapping;
                HashMap<String, String> tmpLocalMappingCopy = new HashMap<>();
                tmpLocalMappingCopy.putAll(tmpLocalMapping);
                localMappingCopy = tmpLocalMappingCopy;
            }
        }
        String mappingStrResponse = mapping.toString();
        JSONArray dnsArray = data.optJSONArray("dns_mapping");
        String dnsStr = "";
        HashMap<String, InetAddress[]> tmpDnsMap = new HashMap<>();
        parseDnsMap(tmpDnsMap, dnsArray);
        // static_dns_mapping is stored only when at least one host parsed; otherwise "" is stored,
        // and dnsMap is replaced by the empty map, so a response without DNS entries clears the
        // table.
        if (dnsArray != null && tmpDnsMap.size() > 0) {
            dnsStr = dnsArray.toString();
        }

        // An absent field gives 0 here, which turns shuffling off in cL, while the preference
        // default is -1.
        this.shuffleDns = data.optInt("shuffle_dns");
        NetworkParams.J(data.optInt("use_dns_mapping", -1));
        this.useHttpDns = data.optInt("use_http_dns", -1);
        this.useHttpDnsRefetchOnExpire = data.optInt("use_http_dns_refetch_on_expire", -1);
        synchronized (this) {
            dnsMap = tmpDnsMap;
        }

        // Read into locals first, then assigned together under one lock so readers holding the
        // lock see one consistent set; the same locals are persisted below.
        int httpsDnsErrMaxLocal = data.optInt("https_dns_err_max", 3);
        int httpsDnsErrPolicyLocal = data.optInt("https_dns_err_policy", 0);
        int hsOpenLocal = data.optInt("hs_open", 0);
        int okHttpOpenLocal = data.optInt("ok_http_open", 0);
        int okHttp3OpenLocal = data.optInt("ok_http3_open", 0);
        int chromiumOpenLocal = data.optInt("chromium_open", 0);
        int httpDnsEnabledLocal = data.optInt("http_dns_enabled", 0);
        int detectOpenLocal = data.optInt("detect_open", 0);
        int detectNativePageLocal = data.optInt("detect_native_page", 1);
        int collectRecentPageInfoLocal = data.optInt("collect_recent_page_info_enable", 1);
        int iHostSelectOpenLocal = data.optInt("i_host_select_open", 0);
        int iHostSelectOpenV2Local = data.optInt("i_host_select_open_v2", 1);
        int replaceUrlOpenLocal = data.optInt("replace_url_open", 1);
        int addSsQueriesOpenLocal = data.optInt("add_ss_queries_open", 0);
        int addSsQueriesHeaderOpenLocal = data.optInt("add_ss_queries_header_open", 1);
        int addSsQueriesPlaintextOpenLocal = data.optInt("add_ss_queries_plaintext_open", 1);
        int addDeviceFingerprintOpenLocal = data.optInt("add_device_fingerprint_open", 1);
        int imageTtnetEnabledLocal = data.optInt("image_ttnet_enabled", 1);
        int sampleBandWidthEnabledLocal = data.optInt("sample_band_width_enabled", 1);
        int cdnSampleBandWidthEnabledLocal = data.optInt("cdn_sample_band_width_enabled", 1);
        int dynamicTimeoutEnabledLocal = data.optInt("dynamic_timeout_enabled", 1);
        int dynamicAdjustThreadpoolSizeOpenLocal = data.optInt("dynamic_adjust_threadpool_size_open", 1);
        int ttnetTokenEnabledLocal = data.optInt("ttnet_token_enabled", 0);
        String ttnetTokenApisStr = data.optString("ttnet_token_api", "[]");
        this.sendApiExceptionSample = data.optInt("send_api_exception_sample", 1);
        this.sendSsEtagSample = data.optInt("send_ss_etag_sample", 1);
        synchronized (this) {
            httpsDnsErrMax = httpsDnsErrMaxLocal;
            httpsDnsErrPolicy = httpsDnsErrPolicyLocal;
            hsOpen = hsOpenLocal;
            okHttpOpen = okHttpOpenLocal;
            okHttp3Open = okHttp3OpenLocal;
            chromiumOpen = chromiumOpenLocal;
            httpDnsEnabled = httpDnsEnabledLocal;
            detectOpen = detectOpenLocal;
            detectNativePage = detectNativePageLocal;
            collectRecentPageInfo = collectRecentPageInfoLocal;
            iHostSelectOpen = iHostSelectOpenLocal;
            iHostSelectOpenV2 = iHostSelectOpenV2Local;
            replaceUrlOpen = replaceUrlOpenLocal;
            addSsQueriesOpen = addSsQueriesOpenLocal;
            addSsQueriesHeaderOpen = addSsQueriesHeaderOpenLocal;
            addSsQueriesPlaintextOpen = addSsQueriesPlaintextOpenLocal;
            addDeviceFingerprintOpen = addDeviceFingerprintOpenLocal;
            dynamicAdjustThreadpoolSizeOpen = dynamicAdjustThreadpoolSizeOpenLocal;
            ttnetTokenEnabled = ttnetTokenEnabledLocal;
            imageTtnetEnabled = imageTtnetEnabledLocal;
            sampleBandWidthEnabled = sampleBandWidthEnabledLocal;
            cdnSampleBandWidthEnabled = cdnSampleBandWidthEnabledLocal;
            dynamicTimeoutEnabled = dynamicTimeoutEnabledLocal;
        }
        ThreadPoolSizer.setDynamicAdjustEnabled(dynamicAdjustThreadpoolSizeOpen > 0);
        NetworkParams.Q(dynamicTimeoutEnabled > 0);
        String httpsDnsStr = "";
        try {
            // Server filters are bare regex strings; parseHttpsFilters carries counts over from
            // current filters, and the serialized form is stored so the next process start keeps
            // them.
            JSONArray httpsDnsArray = data.optJSONArray("https_dns");
            Map<HttpsFilter, HttpsFilter> tmpHttpsFilters = new LinkedHashMap<>();
            parseHttpsFilters(tmpHttpsFilters, httpsDnsArray, false);
            httpsDnsStr = serializeHttpsFilters(tmpHttpsFilters);
            synchronized (this) {
                httpsFilters = tmpHttpsFilters;
                HashMap<HttpsFilter, HttpsFilter> tmpHttpsFiltersCopy = new HashMap<>();
                tmpHttpsFiltersCopy.putAll(tmpHttpsFilters);
                httpsFiltersCopy = tmpHttpsFiltersCopy;
            }
        } catch (Throwable e) {
        }

        String urlReplaceMappingStr = "";
        try {
            JSONArray urlReplaceArray = data.optJSONArray("url_replace_mapping");
            HashMap<String, String> tmpUrlReplaceMap = new HashMap<>();
            parseUrlReplaceMap(tmpUrlReplaceMap, urlReplaceArray);
            // The stored rules stay "" unless at least one parsed, but the in-memory maps are
            // always replaced.
            if (urlReplaceArray != null && tmpUrlReplaceMap.size() > 0) {
                urlReplaceMappingStr = urlReplaceArray.toString();
            }
            synchronized (this) {
                urlReplaceMap = tmpUrlReplaceMap;
                HashMap<String, String> tmpUrlReplaceMapCopy = new HashMap<>();
                tmpUrlReplaceMapCopy.putAll(tmpUrlReplaceMap);
                urlReplaceMapCopy = tmpUrlReplaceMapCopy;
            }
        } catch (Throwable e) {
        }

        this.ttnetTokenApis = parseTtnetTokenApis(ttnetTokenApisStr);

        int httpsToHttpLocal = data.optInt("https_to_http", 1);
        int httpToHttpsLocal = data.optInt("http_to_https", 1);
        int httpsRetryHttpLocal = data.optInt("https_retry_http", 1);
        int httpShowHijackLocal = data.optInt("http_show_hijack", 1);
        int httpVerifySignLocal = data.optInt("http_verify_sign", 1);
        synchronized (this) {
            this.httpsToHttp = httpsToHttpLocal;
            this.httpToHttps = httpToHttpsLocal;
            this.httpsRetryHttp = httpsRetryHttpLocal;
            this.httpShowHijack = httpShowHijackLocal;
            this.httpVerifySign = httpVerifySignLocal;
        }

        RequestTicketConfig.setEnabled(data.optInt("enable_req_ticket", 1) > 0);

        CdnCacheVerifier.VerifyConfig verifyConfig = CdnCacheVerifier.parseConfig(data);
        String frontierUrlsStr = data.optString("frontier_urls", "");
        String apiStr = data.optString("share_cookie_host_list", "");
        String apiHttpStr = data.optString("api_http_host_list", "");

        // Kept in memory and persisted under android_log_encrypt_switch; a value of 2 also resets
        // a failure counter held in separate preferences, and isLogEncryptEnabled is true only for
        // 0.
        this.androidLogEncryptSwitch = data.optInt("disable_encrypt_switch", 0);
        if (this.androidLogEncryptSwitch == 2) {
            synchronized (this) {
                SharedPreferences spLogEncrypt = mContext.getSharedPreferences("app_log_encrypt_switch_count", 0);
                SharedPreferences.Editor edLogEncrypt = spLogEncrypt.edit();
                edLogEncrypt.putInt("app_log_encrypt_faild_count", 0);
                EditorCompat.apply(edLogEncrypt);
            }
        }

        int disableFramedTransport = data.optInt("disable_framed_transport", 0);
        if (disableFramedTransport > 0) {
            try {
                TransportSettings.setDisableFramedTransport(disableFramedTransport);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }

        int requestMaxDelayTimeLocal = data.optInt("request_max_delay_time", 600000);
        String requestRandomDelayApisLocal = data.optString("request_random_delay_apis", "");
        String requestDelayTimeRangeLocal = data.optString("request_delay_time_range", "");

        String oldShareCookieHostsStr = "";
        // One lock covers persisting and rebuilding the share and API host lists; the previous
        // share-list string is read first so ShareCookieSync can compare old and new.
        synchronized (this) {
            SharedPreferences sp = mContext.getSharedPreferences("ss_app_config", 0);
            // Cleared before refilling, so a response without share_cookie_host_list leaves only
            // the dependency's sP() host.
            shareCookieHosts.clear();
            oldShareCookieHostsStr = sp.getString(shareCookieHostListKey, "");

            SharedPreferences.Editor editor = sp.edit();
            if (saveConfig) {
                editor.putString("config_mapping", mappingStrResponse);
            }
            editor.putString("static_dns_mapping", dnsStr);
            editor.putString("https_dns", httpsDnsStr);
            editor.putString("url_replace_mapping", urlReplaceMappingStr);
            editor.putString("ttnet_response_verify", verifyConfig.rulesJson);
            editor.putInt("ttnet_response_verify_enabled", verifyConfig.verifyMode);
            editor.putInt("https_dns_err_max", httpsDnsErrMaxLocal);
            editor.putInt("https_dns_err_policy", httpsDnsErrPolicyLocal);
            editor.putInt("hs_open", hsOpenLocal);
            editor.putInt("ok_http_open", okHttpOpenLocal);
            editor.putInt("ok_http3_open", okHttp3OpenLocal);
            editor.putInt("chromium_open", chromiumOpenLocal);
            editor.putInt("http_dns_enabled", httpDnsEnabledLocal);
            editor.putInt("detect_open", detectOpenLocal);
            editor.putInt("detect_native_page", detectNativePageLocal);
            editor.putInt("collect_recent_page_info_enable", collectRecentPageInfoLocal);
            editor.putInt("i_host_select_open", iHostSelectOpenLocal);
            if (hostSelector != null) {
                hostSelector.saveToEditor(editor);
            }
            editor.putInt("i_host_select_open_v2", iHostSelectOpenV2Local);
            editor.putInt("replace_url_open", replaceUrlOpenLocal);
            editor.putInt("add_ss_queries_open", addSsQueriesOpenLocal);
            editor.putInt("add_ss_queries_header_open", addSsQueriesHeaderOpenLocal);
            editor.putInt("add_ss_queries_plaintext_open", addSsQueriesPlaintextOpenLocal);
            editor.putInt("add_device_fingerprint_open", addDeviceFingerprintOpenLocal);
            editor.putInt("dynamic_adjust_threadpool_size_open", dynamicAdjustThreadpoolSizeOpenLocal);
            editor.putInt("ttnet_token_enabled", ttnetTokenEnabledLocal);
            editor.putString("ttnet_token_api", ttnetTokenApisStr);

            editor.putInt("request_max_delay_time", requestMaxDelayTimeLocal);
            editor.putString(requestRandomDelayApisKey, requestRandomDelayApisLocal);
            editor.putString(requestDelayTimeRangeKey, requestDelayTimeRangeLocal);
            requestMaxDelayTime = requestMaxDelayTimeLocal;
            String[] delayApis = requestRandomDelayApisLocal.split(",");
            requestRandomDelayApis = new HashSet<String>() {
                {
                    for (String delayApi : delayApis) {
                        add(delayApi);
                    }
                }
            };
            List<String> list = Arrays.asList(requestDelayTimeRangeLocal.split(","));
            if (list.size() == 2) {
                requestDelayStart = list.get(0);
                requestDelayEnd = list.get(1);
            }

            editor.putInt("image_ttnet_enabled", imageTtnetEnabledLocal);
            editor.putInt("send_api_exception_sample", sendApiExceptionSample);
            editor.putInt("send_ss_etag_sample", sendSsEtagSample);
            editor.putInt("shuffle_dns", shuffleDns);
            editor.putInt("use_http_dns", useHttpDns);
            editor.putInt("use_http_dns_refetch_on_expire", useHttpDnsRefetchOnExpire);
            // Persisted with the rest so that loadConfigFromPrefs in a later process start
            // restores the refresh age.
            editor.putLong(lastRefreshTimeKey, System.currentTimeMillis());
            editor.putInt(httpsToHttpKey, httpsToHttpLocal);
            editor.putInt(httpToHttpsKey, httpToHttpsLocal);
            editor.putInt(httpsRetryHttpKey, httpsRetryHttpLocal);
            editor.putInt(httpShowHijackKey, httpShowHijackLocal);
            editor.putInt(httpVerifySignKey, httpVerifySignLocal);

            editor.putString("frontier_urls", frontierUrlsStr);
            editor.putString("share_cookie_host_list", apiStr);
            String[] apiList = apiStr.split(",");
            for (String host : apiList) {
                if (!StringUtils.isEmpty(host)) {
                    // Hosts already covered by an entry according to HostMatcher are skipped,
                    // which avoids duplicates.
                    if (HostMatcher.matchesAny(host, shareCookieHosts)) {
                        continue;
                    }
                    String host1 = host.trim();
                    shareCookieHosts.add(host1);
                }
            }
            String currApiHost = TTNetInit.getTTNetDepend().sP();
            if (!StringUtils.isEmpty(currApiHost)) {
                if (!HostMatcher.matchesAny(currApiHost, shareCookieHosts)) {
                    shareCookieHosts.add(currApiHost);
                }
            }

            editor.putString(apiHttpHostListKey, apiHttpStr);
            // Unlike the share list, the API host list is not cleared, so new hosts are appended
            // to those already held.
            String[] apiHostList = apiHttpStr.split(",");
            for (String host : apiHostList) {
                if (!StringUtils.isEmpty(host)) {
                    if (HostMatcher.matchesAny(host, apiHttpHosts)) {
                        continue;
                    }
                    String host1 = host.trim();
                    apiHttpHosts.add(host1);
                }
            }

            editor.putInt(androidLogEncryptSwitchKey, androidLogEncryptSwitch);
            editor.putInt(imageTtnetEnabledKey, imageTtnetEnabled);
            editor.putInt(sampleBandWidthEnabledKey, sampleBandWidthEnabled);
            editor.putInt(cdnSampleBandWidthEnabledKey, cdnSampleBandWidthEnabled);
            editor.putInt(dynamicTimeoutEnabledKey, dynamicTimeoutEnabled);
            editor.putInt(disableFramedTransportKey, disableFramedTransport);
            EditorCompat.apply(editor);

            try {
                Map map = new LinkedHashMap<>();
                // frontier_urls is published only when it is non-empty and differs from the held
                // value, which is updated here; the other values are always published before the
                // sync broadcast.
                if (!StringUtils.isEmpty(frontierUrlsStr) && !frontierUrlsStr.equals(frontierUrls)) {
                    frontierUrls = frontierUrlsStr;
                    map.put("frontier_urls", frontierUrlsStr);
                }
                map.put("chromium_open", chromiumOpenLocal);
                map.put("http_dns_enabled", httpDnsEnabledLocal);
                map.put("add_ss_queries_open", addSsQueriesOpenLocal);
                map.put("add_ss_queries_header_open", addSsQueriesHeaderOpenLocal);
                map.put("add_ss_queries_plaintext_open", addSsQueriesPlaintextOpenLocal);
                map.put("ttnet_token_enabled", ttnetTokenEnabledLocal);
                map.put("ttnet_token_api", ttnetTokenApisStr);
                map.put("ttnet_token_config_time", String.valueOf(System.currentTimeMillis()));
                map.put("request_max_delay_time", requestMaxDelayTimeLocal);
                map.put("request_random_delay_apis", requestRandomDelayApisLocal);
                map.put("request_delay_time_range", requestDelayTimeRangeLocal);
                map.put("share_cookie_host_list", apiStr);
                map.put("disable_framed_transport", disableFramedTransport);
                TTNetInit.getTTNetDepend().a(mContext, map);
                Intent intent = new Intent(syncAction);
                mContext.sendBroadcast(intent);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Listeners are notified after the lock is released; the share-cookie sync runs only when
        // the response supplied a list.
        if (!StringUtils.isEmpty(apiStr)) {
            ShareCookieSync.getInstance().onHostListChanged(oldShareCookieHostsStr, apiStr);
        }
        if (ConfigObserver.getInstance() != null) {
            ConfigObserver.getInstance().onConfigUpdated(data);
        }
        if (UrlDispatcher.getInstance().getListener() != null) {
            UrlDispatcher.getInstance().getListener().onConfigUpdated(data);
        }
        // Written to the slot that loadDomainConfig reads in other processes.
        LocalConfigStore.write(mContext, 2, mappingStrResponse);
        return true;
    }

    /**
     * Tries each host from getExcludedHosts in order against its get_domains path over HTTPS,
     * adding location, force and ABI parameters; every attempt is logged into httpsArray. An empty
     * body, a non-success message or an exception moves on to the next host, and the first success
     * returns parseConfigResponse's result without trying the rest.
     */
    private boolean fetchConfigFromServers(JSONArray httpsArray) throws JSONException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{httpsArray}, this, changeQuickRedirect, false, "0bdb0437e43131131cd015840ddb2ab5");
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        String[] urlList = getExcludedHosts();
        ConfigRequestLog event = null;
        for (String url : urlList) {
            try {
                event = new ConfigRequestLog();
                event.isHttps = true;
                StringBuilder uri = new StringBuilder();
                uri.append("https://").append(url).append("/get_domains/v4/");
                Address addr = TTNetInit.getTTNetDepend().bB(mContext);
                RequestParams tt = new RequestParams(uri.toString());
                // Location is sent only when both coordinates are present, and the city name is
                // URL-encoded.
                if (addr != null && addr.hasLatitude() && addr.hasLongitude()) {
                    tt.addDouble("latitude", addr.getLatitude());
                    tt.addDouble("longitude", addr.getLongitude());
                    String locality = addr.getLocality();
                    if (!StringUtils.isEmpty(locality)) {
                        tt.addString("city", Uri.encode(locality));
                    }
                }
                if (forceRefresh) {
                    tt.addInt("force", 1);
                }
                try {
                    String abi = null;
                    if (Build.VERSION.SDK_INT < 21) {
                        abi = Build.CPU_ABI;
                    } else {
                        abi = Build.SUPPORTED_ABIS[0];
                    }
                    tt.addString("abi", abi);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                String realUrl = tt.buildUrl();
                event.url = realUrl;
                long beginTime = System.currentTimeMillis();
                String configStr = ConfigFetcher.fetch(realUrl, null, null, event);
                event.duration = System.currentTimeMillis() - beginTime;
                httpsArray.put(event.toJson());
                if (StringUtils.isEmpty(configStr)) {
                    continue;
                }
                JSONObject json = new JSONObject(configStr);
                String errMsg = json.getString("message");
                if (!"success".equals(errMsg)) {
                    continue;
                }

                return parseConfigResponse(json);
            } catch (Throwable e) {
                if (event != null) {
                    StringWriter stringWriter = new StringWriter();
                    e.printStackTrace(new PrintWriter(stringWriter));
                    event.exception = stringWriter.toString();
                    httpsArray.put(event.toJson());
                }

                Logger.w("AppConfig", "try app config exception: " + e);
            }
        }

        return false;
    }

    /**
     * Runs only when use_http_dns is on and ConfigRegistry is not disabled; calls fetchHttpDns for
     * every host in the static map and every channel host the selector reports, without using the
     * returned addresses.
     */
    private void prefetchHttpDns() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "994a4b8a3baa5fe90a7ff5f9031d041e").isSupported) {
            return;
        }
        try {
            if (this.useHttpDns <= 0) {
                return;
            }

            if (ConfigRegistry.isDisabled()) {
                return;
            }

            if (this.staticDnsMapping != null) {
                Set<Map.Entry<String, String>> set = this.staticDnsMapping.entrySet();
                Iterator<Map.Entry<String, String>> iter = set.iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    if (entry == null) {
                        continue;
                    }
                    String host = entry.getKey();
                    fetchHttpDns(host);
                }
            }

            if (this.hostSelector != null) {
                Map channelMap = this.hostSelector.getNetChannels();
                if (channelMap != null) {
                    Set<Map.Entry> set = channelMap.entrySet();
                    Iterator<Map.Entry> iter = set.iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = iter.next();
                        if (entry == null) {
                            continue;
                        }
                        String host = (String) entry.getKey();
                        fetchHttpDns(host);
                    }
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Field initializer, registered by the main-process constructor. It ignores null status and
     * other processes; when the host is reachable it tells the selector, and on a change of
     * connection type it prefetches DNS again.
     */
    final HostStatusReceiver hostStatusListener = new HostStatusReceiver() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onHostStatusChanged(HostStatus wanStatus) {
            if (PatchProxy.proxy(new Object[]{wanStatus}, this, changeQuickRedirect, false, "3c88fb853c503345e0556bff1ecacfcb").isSupported) {
                return;
            }
            try {
                if (wanStatus == null) {
                    return;
                }

                if (!ProcessUtils.isMainProcess(mContext)) {
                    return;
                }

                super.onHostStatusChanged(wanStatus);
                if (wanStatus.isReachable()) {
                    if (hostSelector != null) {
                        hostSelector.onConnectivityChange(mContext);
                    }

                    if (wanStatus.connectionTypeChanged()) {
                        prefetchHttpDns();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    };

    /**
     * True only when the switch is 0, loading it from preferences once on first use.
     */
    public boolean isLogEncryptEnabled() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "45630ea593839881446b7ecbb603d3ef");
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        loadLogEncryptSwitch();
        return androidLogEncryptSwitch == 0;
    }

    private void loadLogEncryptSwitch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "193bb0b76766ae5b92f208ee5b00dfac").isSupported) {
            return;
        }
        // The volatile flag lets later calls skip the lock; the load runs under the class lock and
        // sets the flag only after the value is read.
        if (this.logEncryptSwitchLoaded) {
            return;
        }
        synchronized (AppConfig.class) {
            SharedPreferences sp = mContext.getSharedPreferences(prefsName, 0);
            androidLogEncryptSwitch = sp.getInt(androidLogEncryptSwitchKey, 0);
            logEncryptSwitchLoaded = true;
        }
    }

    public void setAndroidLogEncryptSwitch(int switchVal) {
        if (this.androidLogEncryptSwitch != switchVal) {
            this.androidLogEncryptSwitch = switchVal;
        }
    }

    @Override
    public void onBandwidthStateChange(BandwidthState bandwidthState) {
        if (PatchProxy.proxy(new Object[]{bandwidthState}, this, changeQuickRedirect, false, "a7602074d3fcc1f17c93fbe52fa22c29").isSupported) {
            return;
        }
        if (Logger.debug() && bandwidthState != null) {
            Logger.d("AppConfig", "onBandwidthStateChange bandwidthState = " + bandwidthState);
        }
    }

    /**
     * Throttling is active only inside the window built from request_delay_time_range; both bounds
     * stay empty strings until a two-part range is read.
     */
    @Override
    public boolean isEnabled() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e349af4f7a4a2319fc0f28278d35b9a5");
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        return RequestDelayUtils.isInTimeWindow(this.requestDelayStart, this.requestDelayEnd);
    }

    @Override
    public boolean shouldThrottle(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, "0730c5399592f64ee7cadd5e2909e7d1");
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        return RequestDelayUtils.isListed(url, this.requestRandomDelayApis);
    }

    /**
     * Random delay bounded by request_max_delay_time, 600000 by default.
     */
    @Override
    public int getSleepMillis() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "bb5fd1409750c0a6fe9e660379a72704");
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        return RequestDelayUtils.randomInt(this.requestMaxDelayTime);
    }

    /**
     * For a URI whose host is on the share list, returns the cookies of the dependency's sP()
     * host: first from the WebView CookieManager, otherwise the "Cookie" header the cookie handler
     * gives for that host under the same scheme. Returns null when the host is not shared, the
     * sP() host is empty or both sources are null.
     */
    public List<String> a(CookieManager cookieManager, AppCookieHandler cookieHandler, URI uri) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cookieManager, cookieHandler, uri}, this, changeQuickRedirect, false, "06011e609cab9fb2abe4eac239d6d452");
        if (proxy.isSupported) {
            return (List<String>) proxy.result;
        }
        if (uri == null || (cookieManager == null && cookieHandler == null)) {
            return null;
        }
        String host = null;
        try {
            host = uri.getHost();
        } catch (Exception ignored) {
        }
        if (StringUtils.isEmpty(host) || !HostMatcher.matchesAny(host, this.shareCookieHosts)) {
            return null;
        }
        if (StringUtils.isEmpty(TTNetInit.getTTNetDepend().sP())) {
            return null;
        }

        List<String> cookies = new ArrayList<>();
        if (cookieManager != null) {
            String cookie = cookieManager.getCookie(TTNetInit.getTTNetDepend().sP());
            if (!StringUtils.isEmpty(cookie)) {
                cookies.add(cookie);
                return cookies;
            }
        }
        if (CollectionUtils.isEmpty(cookies) && cookieHandler != null) {
            try {
                Map<String, List<String>> headers = cookieHandler.get(URI.create(uri.getScheme() + "://" + TTNetInit.getTTNetDepend().sP()), new LinkedHashMap<String, List<String>>());
                if (headers != null && !headers.isEmpty()) {
                    cookies = headers.get("Cookie");
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return cookies;
    }

    /**
     * Returns the live share list itself, not a copy, so the caller sees later refreshes; null
     * when the URL matches no entry.
     */
    @Override
    public List<String> cO(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, "a23e00f76f5921f96a357b03e71022fd");
        if (proxy.isSupported) {
            return (List<String>) proxy.result;
        }
        if (HostMatcher.matchesAny(url, this.shareCookieHosts)) {
            return this.shareCookieHosts;
        }
        return null;
    }

}
