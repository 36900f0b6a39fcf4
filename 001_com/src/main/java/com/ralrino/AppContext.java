package com.ralrino;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.framwork.core.monitor.MonitorUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Deprecated forwarder: returns AppContextProvider.getAppContext() unless a patch redirect
 * supplies the result.
 * <p>
 * It is also the monitor's context: init(context, header, provider) makes the instance that
 * ImageMonitor and the other collectors read (header, report interval and allowed URLs from
 * MonitorConfigs under the header's "aid", network type, session id) and hand their logs to
 * (report). Registered tasks run on every TaskScheduler tick.
 * <p>
 * The log uploaders (ReportUploader, ReportSender, FileReporter) read the same header for aid and
 * device_id (resolveUrl) and the file report URL.
 */
@Deprecated
public class AppContext {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Context getAppContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3568);
        if (result.isSupported) {
            return (Context) result.result;
        }
        return AppContextProvider.getAppContext();
    }

    /** Common parameters, user id and session id of the host app. */
    public interface ParamsProvider {
        Map<String, String> getCommonParams();

        long getUserId();

        String getSessionId();
    }

    private static volatile AppContext instance;
    private static volatile boolean monitorEnabled;
    private static volatile boolean debugMode;
    private static volatile LogFetcher logFetcher;
    private static List<String> configUrls = Collections.emptyList();
    private static List<String> collectUrls = Collections.emptyList();
    private static final String sid = UUID.randomUUID().toString();
    private static final CopyOnWriteArrayList<Task> tasks = new CopyOnWriteArrayList<>();
    private static final TaskScheduler.TickListener taskRunner = new TaskScheduler.TickListener() {
        @Override
        public void onTick() {
            for (Task task : tasks) {
                try {
                    task.run();
                } catch (Throwable ignored) {
                }
            }
        }
    };

    private final Context context;
    private final JSONObject header;
    private final ParamsProvider paramsProvider;
    private volatile String fileReportUrl;

    private AppContext(Context context, JSONObject header, ParamsProvider paramsProvider) {
        this.context = context;
        this.header = header == null ? new JSONObject() : header;
        this.paramsProvider = paramsProvider;
    }

    /**
     * A later call replaces the instance (and its header); a null context is ignored.
     */
    public static synchronized void init(Context context, JSONObject header, ParamsProvider paramsProvider) {
        if (context == null) {
            return;
        }
        AppContextProvider.setAppContext(context);
        instance = new AppContext(AppContextProvider.getAppContext(), header, paramsProvider);
        MonitorUtils.setDebugMode(debugMode);
        TaskScheduler.getInstance().addListener(taskRunner);
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        AppContext ctx = instance;
        return ctx != null ? ctx.context : AppContextProvider.getAppContext();
    }

    public static void setConfigUrls(List<String> urls) {
        configUrls = urls == null ? Collections.<String>emptyList() : new ArrayList<>(urls);
    }

    public static List<String> getConfigUrls() {
        return configUrls;
    }

    public static void setCollectUrls(List<String> urls) {
        collectUrls = urls == null ? Collections.<String>emptyList() : new ArrayList<>(urls);
    }

    public static List<String> getCollectUrls() {
        return collectUrls;
    }

    public static void setMonitorEnabled(boolean enabled) {
        monitorEnabled = enabled;
    }

    public static boolean isMonitorEnabled() {
        return monitorEnabled;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        MonitorUtils.setDebugMode(debug);
    }

    public static String getSid() {
        return sid;
    }

    public static void register(Task task) {
        if (task != null && !tasks.contains(task)) {
            tasks.add(task);
        }
    }

    public static void addTask(Task task) {
        register(task);
    }

    public static void unregister(Task task) {
        tasks.remove(task);
    }

    public JSONObject getHeader() {
        return header;
    }

    public String getFileReportUrl() {
        return fileReportUrl;
    }

    public void setFileReportUrl(String fileReportUrl) {
        this.fileReportUrl = fileReportUrl;
    }

    /** Who uploads the logs of a time range the server asks for; the log module sets it. */
    public LogFetcher getLogFetcher() {
        return logFetcher;
    }

    public static void setLogFetcher(LogFetcher fetcher) {
        logFetcher = fetcher;
    }

    /** Adds the header's aid and device_id to the URL's query unless it has them already. */
    public String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (String key : new String[]{"aid", "device_id"}) {
            String value = header.optString(key);
            if (!TextUtils.isEmpty(value) && uri.getQueryParameter(key) == null) {
                builder.appendQueryParameter(key, value);
            }
        }
        return builder.build().toString();
    }

    private String getAid() {
        return header.optString("aid", "");
    }

    public int getReportIntervalSeconds() {
        return MonitorConfigs.getUploadIntervalMillis(getAid()) / 1000;
    }

    public boolean getLogTypeSwitch(String logType) {
        return MonitorUtils.getLogTypeSwitch(logType);
    }

    /**
     * True when the URL contains one of the allowed entries MonitorConfigs holds for this aid.
     */
    public boolean isAllowedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        List<String> allowed = MonitorConfigs.getAllowedUrls(getAid(), url);
        if (allowed == null) {
            return false;
        }
        for (String entry : allowed) {
            if (!TextUtils.isEmpty(entry) && url.contains(entry)) {
                return true;
            }
        }
        return false;
    }

    public String getNetWorkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Throwable t) {
            return "unknown";
        }
    }

    public String getSessionId() {
        return paramsProvider == null ? null : paramsProvider.getSessionId();
    }

    /**
     * Hands one collected log (its "log_type" names it) to the monitor library.
     */
    public void report(JSONObject log) {
        if (log == null) {
            return;
        }
        MonitorUtils.monitorCommonLog(log.optString("log_type"), log);
    }
}
