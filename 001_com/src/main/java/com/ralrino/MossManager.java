/*
 * Public singleton entry point. init validates the host config, gets the MossController, registers
 * the given listener and any queued ones, and applies saved patches, and it takes effect only
 * once. Afterwards, triggerUpdate starts a remote config fetch when the network is available, at
 * most once per sync interval. Listeners added before init wait in pendingListeners until init
 * attaches them.
 */
package com.ralrino;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

public class MossManager {
    private volatile boolean initialized = false;
    private volatile static MossManager instance;
    private FrankieConfig config;
    private Application application;

    private static final long DEFAULT_SYNC_INTERVAL = 2 * 60 * 60 * 1000L;
    /**
     * Static, with a default of two hours. setSyncInterval writes it through an instance call, so
     * the change applies process-wide.
     */
    private static long syncIntervalMillis = DEFAULT_SYNC_INTERVAL;
    private MossController controller;
    /**
     * Starts at zero, so for any ordinary interval the first triggerUpdate after init passes the
     * interval check.
     */
    private volatile long lastSyncTime;
    /**
     * A copy-on-write list, so addListener on another thread can add while init iterates over it.
     */
    private final List<MossListener> pendingListeners = new CopyOnWriteArrayList<MossListener>();

    private MossManager() {}

    public static MossManager getInstance() {
        if (instance == null) {
            synchronized (MossManager.class) {
                if (instance == null) {
                    instance = new MossManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized together with the initialized flag, so concurrent calls initialize only once. A
     * later call is a no-op even with a different config or listener. If checkConfig throws,
     * nothing is set and a later call can try again.
     */
    public synchronized void init(@NonNull FrankieConfig config, @Nullable MossListener listener) {
        //已经初始化就跳过
        if (initialized) {
            return;
        }
        checkConfig(config);

        this.config = config;
        this.application = config.getApplication();
        this.controller = MossController.getInstance(application);

        String appKey = getAppKey(application, config.getChannel());

        if (listener != null) {
            controller.addListener(listener);
        }
        if (pendingListeners.size() > 0) {
            for (MossListener l : pendingListeners) {
                controller.addListener(l);
            }
            pendingListeners.clear();
        }
        controller.applyConfig(config.getSdkVersionCode(), appKey);

        // Set only after applyConfig, so triggerUpdate and clean stay no-ops until init has
        // finished.
        initialized = true;
    }

    public void setSyncInterval(long syncIntervalMillis) {
        this.syncIntervalMillis = syncIntervalMillis;
    }

    public void addListener(MossListener listener) {
        // Before init there is no controller, so the listener is queued and init attaches it.
        if (controller != null) {
            controller.addListener(listener);
        } else {
            pendingListeners.add(listener);
        }
    }

    public void removeListener(MossListener listener) {
        if (controller != null) {
            controller.removeListener(listener);
        }
        // The listener is also removed from the queue in case it was added before init.
        pendingListeners.remove(listener);
    }

    //触发远程拉取patch配置，两次拉取之间至少间隔syncIntervalMillis
    public void triggerUpdate() {
        if (!initialized) {
            return;
        }

        //网络检测
        if (!NetworkUtils2.isNetworkAvailable(application)) {
            return;
        }

        long now = System.currentTimeMillis();
        // Example: with a 2 h interval and a last sync at 10:00, calls before 12:00 are ignored.
        // lastSyncTime is updated before the fetch starts, so a failed fetch still waits a full
        // interval.
        if (now - lastSyncTime > syncIntervalMillis) {
            lastSyncTime = now;
            MossController.getInstance(application).startRemoteFetch();
        }
    }

    public static String getProcessName(Application application) {
        return PatchUtils.getProcessName(application);
    }

    public static String getAppKey(Application application, String channel) {
        return PatchUtils.getAppKey(application, channel);
    }

    public FrankieConfig getConfig() {
        return config;
    }

    public Application getApplication() {
        return application;
    }

    public boolean isIdle() {
        if (controller != null) {
            return controller.isIdle();
        }
        // Returns true before init, since no executor can be running then.
        return true;
    }

    public void clean() {
        if (!initialized) {
            return;
        }
        MossCleaner.getInstance(application).clean();
    }

    public void setBaseUrl(String baseUrl) {
        MossConfig.setBaseUrl(baseUrl);
    }

    public JSONArray getAppliedMd5s() {
        if (controller != null) {
            return controller.getMd5List();
        }

        return new JSONArray();
    }

    /**
     * Only the config, its application and its version code are required. getChannel may return
     * null.
     */
    private void checkConfig(FrankieConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("IFrankieConfig can not be null!");
        }

        if (config.getApplication() == null) {
            throw new IllegalArgumentException("IFrankieConfig.getApplication() can not be null!");
        }

        if (config.getSdkVersionCode() == null) {
            throw new IllegalArgumentException("IFrankieConfig.getSDKVersionCode() can not be null!");
        }
    }
}
