/*
 * Coordinates the hotfix lifecycle as a process-wide singleton. init validates the config, reports
 * startup, attaches listeners to the sync worker and starts the worker once storage is ready. It
 * does this in the main process, or in a sub-process when allowed, where it also registers a
 * content observer. Listeners added before init are buffered and handed over once the worker
 * exists. After init, refreshIfDue throttles background sync in the main process to at most once
 * per interval. The remaining methods expose the config, worker state and storage helpers.
 */
package com.ralrino;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

/**
 * 整个热修复的入口
 * HotfixManager.init 入口的初始化
 */
public class HotfixManager {
  /**
   * 7,200,000 ms, which is two hours; the product fits in int before it is widened to long.
   */
  private static final long DEFAULT_INTERVAL_MS = 60 * 60 * 2 * 1000;
  /**
   * Volatile so the double-checked locking in getInstance publishes a fully built instance.
   */
  private static volatile HotfixManager instance;

  private HotfixConfig config;
  private Application application;
  private PatchSyncWorker worker;

  /**
   * Set only after the worker has been started; refreshIfDue and flush do nothing until then.
   */
  private volatile boolean initialized = false;
  private boolean subProcessEnabled = true;
  /**
   * Static, so setIntervalMs changes the throttle for the whole process.
   */
  private static long intervalMs = DEFAULT_INTERVAL_MS;
  /**
   * Starts at 0, so the first refreshIfDue after init always syncs when the network is available.
   */
  private volatile long lastCheckTime;
  /**
   * Copy-on-write so addListener can append while init iterates, without a
   * ConcurrentModificationException.
   */
  private final List<PatchListener> pendingListeners = new CopyOnWriteArrayList<>();

  private HotfixManager() {
  }

  public static HotfixManager getInstance() {
    if (instance == null) {
      synchronized (HotfixManager.class) {
        if (instance == null) {
          instance = new HotfixManager();
        }
      }
    }
    return instance;
  }

  public synchronized void init(@NonNull HotfixConfig config, @Nullable PatchListener listener) {
    // A second init after a successful one is ignored, even with a different config or listener.
    if (this.initialized) {
      return;
    }
    this.validateConfig(config);
    this.config = config;
    this.application = config.getApplication();
    InitReporter.report(this.application, config.getAppVersionName(), String.valueOf(config.getVersionCode()),
        config.getChannel(), config.getDeviceId());
    this.worker = PatchSyncWorker.getInstance(this.application);

    String filePath = resolveFilePath(this.application, this.config.getUserId());
    if (listener != null) {
      this.worker.addListener(listener);
    }
    if (pendingListeners.size() > 0) {
      for (PatchListener patchListener : pendingListeners) {
        worker.addListener(patchListener);
      }
      pendingListeners.clear();
    }
    // Without ready storage, init returns with initialized still false, so a later init call runs
    // these steps again, including listener registration.
    if (!StorageInit.isStorageReady(this.application)) {
      return;
    }
    // A sub-process starts the worker only while sub-processes are enabled, which is the default.
    // Otherwise the worker is not started, but initialized still becomes true.
    if (this.config.isMainProcess()) {
      this.worker.init(config.getAppVersionName(), filePath);
    } else if (subProcessEnabled) {
      registerProcessObserver(this.application);
      this.worker.init(config.getAppVersionName(), filePath);
    }
    this.initialized = true;
  }

  public void setIntervalMs(long intervalMs) {
    HotfixManager.intervalMs = intervalMs;
  }

  public void addListener(PatchListener listener) {
    if (this.worker != null) {
      this.worker.addListener(listener);
    } else {
      this.pendingListeners.add(listener);
    }
  }

  public void removeListener(PatchListener listener) {
    if (this.worker != null) {
      this.worker.removeListener(listener);
    }
    // The listener is also removed from the pending list, in case it was added before init.
    this.pendingListeners.remove(listener);
  }

  public void refreshIfDue() {
    if (!this.initialized || !NetworkUtils2.isNetworkAvailable(this.application)) {
      return;
    }

    // Sub-processes never trigger a sync from here.
    if (!this.config.isMainProcess()) {
      return;
    }

    long now = System.currentTimeMillis();
    // With the default interval, a call 7,200,001 ms after the last check syncs, and a call
    // exactly 7,200,000 ms after does not.
    if (now - lastCheckTime > intervalMs) {
      lastCheckTime = now;
      PatchSyncWorker.getInstance(this.application).startSyncThread();
    }
  }

  public static String getProcessName(Application application) {
    return FrankieUtils.getProcessName(application);
  }

  public static String resolveFilePath(Application application, String userId) {
    return FrankieUtils.getFilePath(application, userId);
  }

  public HotfixConfig getConfig() {
    return config;
  }

  public Application getApplication() {
    return application;
  }

  public void disableSubProcess() {
    subProcessEnabled = false;
    Log.d("Frankie", "disableSubProcess:" + subProcessEnabled);
  }

  public void enableSubProcess() {
    subProcessEnabled = true;
    Log.d("Frankie", "enableSubProcess:" + subProcessEnabled);
  }

  public boolean isReady() {
    // Before init there is no worker, and this reports ready.
    if (this.worker != null) {
      return this.worker.isIdle();
    }
    return true;
  }

  public void flush() {
    if (this.initialized) {
      StorageWorker.getInstance(this.application).flush();
    }
  }

  public void setBaseUrl(String url) {
    ConfigUrls.setBaseUrl(url);
  }

  /**
   * Prepare to storage folder.
   * @param application  host application
   * @return whether the storage was prepared
   */
  public boolean prepareStorage(Application application, String userId) {
    // Any exception from storage or process setup is logged and turned into false.
    try {
      if (application == null) {
        return false;
      }
      StorageInit.init(application);
      FrankieUtils.initForProcess(getProcessName(application));
      return true;
    } catch (Exception e) {
      Log.e("Frankie", Log.getStackTraceString(e));
      return false;
    }
  }

  public JSONArray getPatchInfo() {
    // Returns an empty array rather than null before init.
    if (worker != null) {
      return worker.getPatchMd5s();
    }
    return new JSONArray();
  }

  public PatchSyncWorker getWorker() {
    return worker;
  }

  private void validateConfig(HotfixConfig config) {
    if (config == null) {
      throw new IllegalArgumentException("IFrankieConfig can not be null!");
    }
    if (config.getApplication() == null) {
      throw new IllegalArgumentException("IFrankieConfig.getApplication() can not be null!");
    }
    if (config.getAppVersionName() == null) {
      throw new IllegalArgumentException("IFrankieConfig.getSDKVersionCode() can not be null!");
    }
  }

  private void registerProcessObserver(Context context) {
    try {
      // The main process never registers the observer.
      if (config.isMainProcess()) {
        return;
      }
      // The URI is the package name plus .frankie; passing true also observes its descendants.
      Uri uri = Uri.parse("content://" + context.getPackageName() + ".frankie");
      ContentResolver resolver = context.getContentResolver();
      ProcessObserver observer = new ProcessObserver(null);
      resolver.registerContentObserver(uri, true, observer);
    } catch (Throwable t) {
      Log.e("Frankie",
              "registerContentObserver failed, current process name: " + ProcessUtils.getCurProcessName(context));
    }
  }
}
