/*
 * Stand-in for the AppLog analytics SDK (com.bytedance.applog), which no registry serves: the members the project
 * calls. It registers the device with the log server through the SDK's own network client, keeps the ids it
 * answers, and sends the events with the common parameters.
 */
package com.bytedance.applog;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.bytedance.applog.network.INetworkClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppLog {
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";
    private static final List<IDataObserver> observers = new CopyOnWriteArrayList<>();
    private static final Map<String, Object> customHeader = new ConcurrentHashMap<>();
    private static final List<JSONObject> pendingEvents = new ArrayList<>();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static volatile Context context;
    private static volatile InitConfig initConfig;
    private static volatile com.ralrino.DeviceIdStore idStore;
    private static volatile ISessionObserver sessionHook;
    private static volatile String did = "";
    private static volatile String iid = "";
    private static volatile String ssid = "";
    private static volatile String sessionId = "";
    private static volatile String userUniqueId;
    private static volatile long userId;
    private static volatile boolean logEnabled;

    private AppLog() {
    }

    /** Loads the ids kept from an earlier register, then registers the device again in the background. */
    public static void init(Context appContext, InitConfig config) {
        context = appContext.getApplicationContext();
        initConfig = config;
        config.readVersion(context);
        // the SDK's id store: the device id in AppLog's own file, the other ids beside the openudid
        idStore = new com.ralrino.DeviceIdStore(context, "applog_stats");
        did = orEmpty(idStore.getString("device_id"));
        iid = orEmpty(idStore.getString("install_id"));
        ssid = orEmpty(idStore.getString("ssid"));
        if (!TextUtils.isEmpty(did)) {
            for (IDataObserver observer : observers) {
                observer.onIdLoaded(did, iid, ssid);
            }
        }
        sessionId = UUID.randomUUID().toString();
        if (sessionHook != null) {
            sessionHook.onSessionStart(System.currentTimeMillis(), sessionId);
        }
        worker.execute(AppLog::register);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private static void register() {
        String oldDid = did;
        String oldIid = iid;
        String oldSsid = ssid;
        boolean success = false;
        try {
            JSONObject body = new JSONObject().put("magic_tag", "ss_app_log").put("header", header());
            String answer = client().post(initConfig.getUriConfig().getRegisterUri(),
                    body.toString().getBytes("UTF-8"), CONTENT_TYPE);
            JSONObject json = new JSONObject(answer);
            String newDid = json.optString("device_id", "");
            if (!TextUtils.isEmpty(newDid) && !"0".equals(newDid)) {
                did = newDid;
                iid = json.optString("install_id", "");
                ssid = json.optString("ssid", "");
                idStore.saveString("device_id", did);
                idStore.saveString("install_id", iid);
                idStore.saveString("ssid", ssid);
                success = true;
            }
        } catch (Exception e) {
            log("register failed: " + e);
        }
        for (IDataObserver observer : observers) {
            observer.onRemoteIdGet(success, did, iid, ssid, oldDid, oldIid, oldSsid);
        }
        if (success) {
            flush();
            // the device is activated with the log server by the SDK's activation worker
            try {
                com.ralrino.AppEngine engine = new com.ralrino.AppEngine(context,
                        new com.ralrino.AppLogConfig(1, header()), initConfig.getUriConfig());
                engine.start(new com.ralrino.ActivatorCheck(engine));
            } catch (Exception e) {
                log("activation not started: " + e);
            }
        }
    }

    private static INetworkClient client() {
        INetworkClient client = initConfig.getNetworkClient();
        // without the app's client, AppLog's own default client sends
        return client == null ? new com.ralrino.NetworkClientImpl() : client;
    }

    private static JSONObject header() throws Exception {
        JSONObject header = new JSONObject();
        header.put("aid", initConfig.getAid());
        header.put("channel", initConfig.getChannel());
        header.put("package", context.getPackageName());
        header.put("app_version", initConfig.getVersion());
        header.put("version_code", initConfig.getVersionCode());
        header.put("os", "Android");
        header.put("os_version", Build.VERSION.RELEASE);
        header.put("device_model", Build.MODEL);
        header.put("openudid", getOpenUdid());
        header.put("device_id", did);
        header.put("install_id", iid);
        header.put("user_id", userId);
        if (userUniqueId != null) {
            header.put("user_unique_id", userUniqueId);
        }
        // the SDK's own header pieces: network access, signature hash, SIM region, new-user mode, the stored
        // ids, the OAID, app key
        com.ralrino.AppLogSettings settings = new com.ralrino.AppLogSettings(context);
        for (com.ralrino.BaseCollector collector : new com.ralrino.BaseCollector[]{
                new com.ralrino.AccessModeCollector(context), new com.ralrino.SignatureHashCollector(context),
                new com.ralrino.SimRegionCollector(context), new com.ralrino.NewUserModeCollector(context),
                new com.ralrino.DeviceIdFiller(settings, null), new com.ralrino.OaidJsonEnricher(context, settings)}) {
            try {
                collector.collect(header);
            } catch (Throwable t) {
                log("header piece " + collector.getClass().getSimpleName() + " failed: " + t);
            }
        }
        new com.ralrino.AppKeyInfoProvider(context).load(header);
        // the Google advertising id, once read where the device's Play services give one
        String googleAid = com.ralrino.AdvertisingIdProvider.advertisingId;
        if (!TextUtils.isEmpty(googleAid)) {
            header.put("google_aid", googleAid);
        }
        for (Map.Entry<String, Object> entry : customHeader.entrySet()) {
            header.put(entry.getKey(), entry.getValue());
        }
        return header;
    }

    /** Records an event; events wait until the device has its id, then go to the log server in a batch. */
    public static void onEventV3(String event, JSONObject params) {
        if (TextUtils.isEmpty(event)) {
            log("an event needs a name");
            return;
        }
        try {
            JSONObject item = new JSONObject().put("event", event)
                    .put("params", params == null ? new JSONObject() : params)
                    .put("local_time_ms", System.currentTimeMillis()).put("session_id", sessionId);
            synchronized (pendingEvents) {
                pendingEvents.add(item);
            }
        } catch (Exception e) {
            log("event dropped: " + e);
            return;
        }
        if (initConfig != null) {
            worker.execute(AppLog::flush);
        }
    }

    private static void flush() {
        if (TextUtils.isEmpty(did)) {
            return;
        }
        List<JSONObject> batch;
        synchronized (pendingEvents) {
            batch = new ArrayList<>(pendingEvents);
            pendingEvents.clear();
        }
        if (batch.isEmpty()) {
            return;
        }
        try {
            JSONObject body = new JSONObject().put("magic_tag", "ss_app_log").put("header", header())
                    .put("event_v3", new JSONArray(batch));
            String answer = client().post(addCommonParams(initConfig.getUriConfig().getSendUri(), false),
                    body.toString().getBytes("UTF-8"), CONTENT_TYPE);
            if (answer == null) {
                throw new IllegalStateException("no answer");
            }
            if (sessionHook != null) {
                sessionHook.onSessionBatchEvent(System.currentTimeMillis(), sessionId, body);
            }
        } catch (Exception e) {
            log("send failed, kept for the next batch: " + e);
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, batch);
            }
        }
    }

    private static void log(String message) {
        if (logEnabled) {
            android.util.Log.w("AppLog", message);
        }
    }

    public static void addDataObserver(IDataObserver observer) {
        observers.add(observer);
    }

    public static void addSessionHook(ISessionObserver hook) {
        sessionHook = hook;
    }

    public static void setEnableLog(boolean enable) {
        logEnabled = enable;
    }

    public static void setHeaderInfo(HashMap<String, Object> info) {
        if (info != null) {
            // A null value takes the key out of the header, as it would of a JSON header.
            for (Map.Entry<String, Object> entry : info.entrySet()) {
                if (entry.getValue() == null) {
                    customHeader.remove(entry.getKey());
                } else {
                    customHeader.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public static void setUserID(long id) {
        userId = id;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static String getUserID() {
        return String.valueOf(userId);
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    public static String getSsid() {
        return ssid;
    }

    public static String getAid() {
        return initConfig == null ? "" : initConfig.getAid();
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }

    public static INetworkClient getNetClient() {
        return initConfig == null ? null : initConfig.getNetworkClient();
    }

    public static String getOpenUdid() {
        String androidId = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getUdid() {
        return getOpenUdid();
    }

    /** Fills the ids a request names: device_id, install_id and ssid. */
    public static void getSsidGroup(Map<String, String> ids) {
        ids.put("device_id", did);
        ids.put("install_id", iid);
        ids.put("ssid", ssid);
    }

    /** The common parameters each SDK request carries; a request to the SDK's own API also carries the ssid. */
    public static void putCommonParams(Map<String, ? super String> params, boolean isApi) {
        params.put("device_id", did);
        params.put("iid", iid);
        params.put("aid", getAid());
        params.put("channel", initConfig == null ? "" : initConfig.getChannel());
        params.put("version_name", initConfig == null ? "" : initConfig.getVersion());
        params.put("version_code", initConfig == null ? "0" : String.valueOf(initConfig.getVersionCode()));
        params.put("device_platform", "android");
        params.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        params.put("device_type", String.valueOf(Build.MODEL));
        if (isApi) {
            params.put("ssid", ssid);
        }
    }

    /** Appends the common parameters the URL does not carry yet. */
    public static String addCommonParams(String url, boolean isApi) {
        Map<String, String> params = new HashMap<>();
        putCommonParams(params, isApi);
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (uri.getQueryParameter(entry.getKey()) == null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }
}
