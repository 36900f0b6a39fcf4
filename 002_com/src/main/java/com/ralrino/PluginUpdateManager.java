/*
 * Keeps a per-process record of plugin configuration fetched from a server and starts plugin
 * downloads from it. Public entry points (`autoDownload`, `forceDownload`, `downloadImmediately`)
 * queue a `PluginConfigTask` on a single background thread. That task posts a request, applies the
 * returned config and passes the plugin array through `parsePlugins`, then `downloadAll` and
 * `handlePlugin`, down to `downloadPlugin`. `init` must run first, because it sets `mApplication`,
 * and every entry point does nothing while that is null. An app-state listener and a main-thread
 * `Runnable` re-run automatic fetches periodically. Automatic fetches also rebuild the shared
 * `plugins` and `deferredPlugins` lists under the class lock.
 */
package com.ralrino;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.mira.plugin.Plugin;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginUpdateManager {
  /**
   * Every method hands this field to `PatchProxy.proxy`; when the returned result reports
   * `isSupported`, the method returns that result (or simply ends) instead of running its own
   * body, so each body below is the fallback path.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private static final String LOG_TAG =
      "morpheus-" + PluginUpdateManager.class.getSimpleName();
  /**
   * Single thread, so config tasks run one at a time in submission order, and an automatic fetch
   * cannot overlap a forced one.
   */
  private static final ExecutorService executor =
      Executors.newSingleThreadExecutor();
  /**
   * Volatile so the double-checked creation in `getInstance` publishes a fully constructed object
   * to other threads.
   */
  private static volatile PluginUpdateManager instance;
  /**
   * Stays null until `init` runs; `autoDownload`, `forceDownload` and `downloadImmediately` check
   * it and silently do nothing before then.
   */
  private Application mApplication;
  /**
   * Set only after an automatic fetch returns a plugin array; `doInBackground` compares it with
   * the clock to drop automatic requests that come too soon after it.
   */
  private volatile long lastFetchTime;
  /**
   * Filled by `categorizePlugins` with entries whose `downloadType` is 3; cleared and rebuilt on
   * each automatic fetch.
   */
  private List<PluginConfigItem> deferredPlugins = new ArrayList();
  /**
   * Filled by `categorizePlugins` with entries of `downloadType` 0 or 1; the same list object is
   * returned to `downloadAll`, `findPlugin` and `getPlugins`.
   */
  private List<PluginConfigItem> plugins = new ArrayList();
  private Handler mMainHandler = new Handler(Looper.getMainLooper());
  /**
   * The currently scheduled repeating task, kept so `scheduleAutoDownload` can cancel it before
   * posting a replacement.
   */
  private Runnable autoDownloadTask = null;
  /**
   * When false, automatic fetches still parse and categorize the config but skip downloading;
   * forced and callback-driven requests ignore it.
   */
  public boolean autoDownloadEnabled = true;
  /**
   * Becomes true after the first automatic fetch is categorized and is never reset here.
   */
  public boolean configLoaded = false;

  private PluginUpdateManager() {}

  /**
   * Lazily creates the singleton with double-checked locking on the class object; the second null
   * check inside the lock stops two racing threads from each creating an instance.
   */
  public static PluginUpdateManager getInstance() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null,
        changeQuickRedirect, true, "1fa470d0c651891d8902814105db50b4");
    if (patchProxyResult.isSupported) {
      return (PluginUpdateManager)patchProxyResult.result;
    } else {
      if (instance == null) {
        synchronized (PluginUpdateManager.class) {
          if (instance == null) {
            instance = new PluginUpdateManager();
          }
        }
      }

      return instance;
    }
  }

  /**
   * Must be called before the other entry points. It takes the application from the adapter and
   * registers a listener that fetches on each foreground event and starts periodic fetching on
   * launch.
   */
  public void init() {
    if (!PatchProxy
             .proxy(new Object[0], this, changeQuickRedirect, false, "30d56c2f90a7f25ad412c921c19941db")
             .isSupported) {
      this.mApplication = MorpheusCore.getAdapter().getApplication();
      AppStateMonitor.getInstance().addListener(new AppStateListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onForeground() {
          if (!PatchProxy
                   .proxy(new Object[0], this, changeQuickRedirect, false, "ad1e5f243acb5512dcc50e2dc953caf2")
                   .isSupported) {
            // Going to the foreground triggers an automatic fetch, which `doInBackground` still
            // throttles by `lastFetchTime`.
            PluginUpdateManager.this.autoDownload();
          }
        }

        @Override
        public void onBackground() {}

        @Override
        public void onLaunched() {
          if (!PatchProxy
                   .proxy(new Object[0], this, changeQuickRedirect, false, "918c6c18f5f4546492872104c61d55d9")
                   .isSupported) {
            // 1800 seconds gives a first period of 30 minutes; a later server config can replace
            // it through `applyConfig`.
            PluginUpdateManager.this.scheduleAutoDownload(1800L);
          }
        }
      });
    }
  }

  /**
   * Queues a fetch with no package name, which `PluginConfigTask` treats as an automatic request
   * for all plugins, using download mode 0.
   */
  public void autoDownload() {
    if (!PatchProxy
             .proxy(new Object[0], this, changeQuickRedirect, false, "0735105fdbf4bd98a6bbf8f86ccff9e9")
             .isSupported) {
      if (this.mApplication != null) {
        MiraLog.d(LOG_TAG, "autoDownload start");
        (new PluginConfigTask(0))
            .executeOnExecutor(executor, new Void[0]);
      }
    }
  }

  /**
   * Queues a non-automatic fetch for one package with download mode 0; the request covers only
   * this package and does not rebuild the shared lists.
   */
  public void forceDownload(@NonNull String packageName) {
    if (!PatchProxy.proxy(new Object[] {packageName}, this,
             changeQuickRedirect, false, "fe1f71e7d4131f0005bf30d5c5a88c61")
             .isSupported) {
      if (this.mApplication != null) {
        MiraLog.d(LOG_TAG, "forceDownload start :" + packageName);
        (new PluginConfigTask(packageName, 0))
            .executeOnExecutor(executor, new Void[0]);
      }
    }
  }

  /**
   * Same as `forceDownload` except that download mode 1 is passed through to the downloader.
   */
  public void downloadImmediately(@NonNull String packageName) {
    if (!PatchProxy.proxy(new Object[] {packageName}, this,
             changeQuickRedirect, false, "2e809f358ce7bb2ede38b863746e3460")
             .isSupported) {
      if (this.mApplication != null) {
        MiraLog.d(
            LOG_TAG, "downloadImmediately start :" + packageName);
        (new PluginConfigTask(packageName, 1))
            .executeOnExecutor(executor, new Void[0]);
      }
    }
  }

  /**
   * Linear search of the live `plugins` list for the first entry whose package name matches. It
   * returns null when there is no match, including when no automatic fetch has filled the list
   * yet.
   */
  @Nullable private PluginConfigItem findPlugin(@NonNull String packageName) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(
        new Object[] {packageName}, this, changeQuickRedirect,
        false, "ef54421a29a430131d798773b8da514c");
    if (patchProxyResult.isSupported) {
      return (PluginConfigItem)patchProxyResult.result;
    } else {
      Iterator iterator = this.getPlugins().iterator();

      PluginConfigItem model;
      do {
        if (!iterator.hasNext()) {
          return null;
        }

        model = (PluginConfigItem)iterator.next();
      } while (!packageName.equals(model.mPackageName));

      return model;
    }
  }

  /**
   * Returns a new `ArrayList` copied from `plugins`, so callers can iterate it while an automatic
   * fetch clears and refills the original.
   */
  @NonNull public List<PluginConfigItem> getPluginList() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(
        new Object[0], this, changeQuickRedirect, false,
        "6bb488d8b92a0332de563e86f5e6474f");
    return patchProxyResult.isSupported
        ? (List)patchProxyResult.result
        : new ArrayList(this.getPlugins());
  }

  /**
   * Re-runs the download decision for a package already in `plugins`, as a non-automatic request,
   * so `wifiOnly` is forced off.
   */
  public void updatePlugin(@NonNull String packageName) {
    if (!PatchProxy.proxy(new Object[] {packageName}, this,
             changeQuickRedirect, false, "03c2d36704cfa5d63da418f98cf01dd1")
             .isSupported) {
      this.handlePlugin(
          this.findPlugin(packageName), false, 0,
          AppUtils.isDebuggable(this.mApplication));
    }
  }

  /**
   * Returns the live list, not a copy; its contents change whenever `categorizePlugins` runs.
   */
  @NonNull public List<PluginConfigItem> getDeferredPlugins() {
    return this.deferredPlugins;
  }

  /**
   * Returns the live list itself, unlike `getPluginList`.
   */
  @NonNull public List<PluginConfigItem> getPlugins() {
    return this.plugins;
  }

  /**
   * Only automatic requests use the server config: `auto_request_interval` (default 1800 seconds)
   * reschedules the periodic task, and values below 300 are dropped by `scheduleAutoDownload`.
   */
  private void applyConfig(@NonNull JSONObject config, boolean isAutoRequest) {
    if (!PatchProxy
             .proxy(
                 new Object[] {config, new Byte(isAutoRequest ? (byte)1 : 0)},
                 this, changeQuickRedirect, false, "9e9db82c16960bf82006a458843f50c0")
             .isSupported) {
      if (isAutoRequest) {
        this.scheduleAutoDownload(
            config.optLong("auto_request_interval", 1800L));
      }
    }
  }

  /**
   * Handles the plugin array of one task response: an empty array is reported with code -2;
   * otherwise entries are parsed and downloaded, and for automatic requests the download store is
   * refreshed and saved afterwards.
   */
  private void handlePluginArray(@NonNull JSONArray array,
                                 boolean isAutoRequest,
                                 @Nullable String packageName,
                                 int downloadMode) {
    if (!PatchProxy
             .proxy(new Object[] {array, new Byte(isAutoRequest ? (byte)1 : 0),
                                  packageName, new Integer(downloadMode)},
                    this, changeQuickRedirect,
                    false, "ee81589e0bfa765d4e3a11c418296812")
             .isSupported) {
      if (array.length() <= 0) {
        // The fetch result is reported for every empty response, but `reportError` dispatches a
        // state only for non-automatic requests with a package name.
        ErrorReporter2.getInstance().reportFetchResult(-2);
        this.reportError(
            isAutoRequest, packageName, -2,
            "There is no " + packageName + " in server or current version is last.",
            null);
      } else {
        List<PluginConfigItem> list = this.parsePlugins(array, isAutoRequest);
        // Parsing still happens when automatic downloads are disabled, so the shared lists and
        // offline and revert handling stay current.
        if (!isAutoRequest || this.autoDownloadEnabled) {
          this.downloadAll(list, isAutoRequest, downloadMode);
        }

        if (isAutoRequest) {
          PluginDownloadStore.getInstance().refresh();
          PluginDownloadStore.getInstance().save();
        }
      }
    }
  }

  /**
   * Variant used by `requestPluginConfig`. It always parses as an automatic request, so the shared
   * lists are rebuilt, and it downloads whatever `autoDownloadEnabled` says. On an empty array the
   * callback gets -2.
   */
  private void handlePluginArrayWithCallback(@NonNull JSONArray array,
                                             int downloadMode,
                                             PluginConfigCallback callback) {
    if (!PatchProxy
             .proxy(new Object[] {array, new Integer(downloadMode), callback},
                    this, changeQuickRedirect, false, "de2b0b1de6215d6977221c0d5b41ed9f")
             .isSupported) {
      if (array.length() <= 0) {
        this.reportError(
            true, null, -2,
            "There is no plugins in server or current version is last.",
            null);
        callback.onFailed(-2);
      } else {
        // With `true`, `parsePlugins` returns the categorized `plugins` list, so only entries of
        // type 0 or 1 reach the callback downloads.
        List<PluginConfigItem> list = this.parsePlugins(array, true);
        this.downloadAllWithCallback(list, downloadMode, callback);
        PluginDownloadStore.getInstance().refresh();
        PluginDownloadStore.getInstance().save();
      }
    }
  }

  /**
   * Reads the debuggable flag once for the whole batch and passes each model to `handlePlugin`;
   * that call sits in the for-loop update clause, so it runs after each `next()`.
   */
  private void downloadAll(@NonNull List<PluginConfigItem> models, boolean isAutoRequest,
                           int downloadMode) {
    if (!PatchProxy
             .proxy(new Object[] {models, new Byte(isAutoRequest ? (byte)1 : 0),
                                  new Integer(downloadMode)},
                    this, changeQuickRedirect,
                    false, "f65cca226a1448044a4ea49d5d5c7ad1")
             .isSupported) {
      boolean isDebuggable =
          AppUtils.isDebuggable(this.mApplication);

      PluginConfigItem model;
      for (Iterator iterator = models.iterator(); iterator.hasNext();
           this.handlePlugin(model, isAutoRequest, downloadMode,
                             isDebuggable)) {
        model = (PluginConfigItem)iterator.next();
      }
    }
  }

  /**
   * Starts one callback download per model; the same callback object is shared by every download
   * in the batch.
   */
  private void downloadAllWithCallback(@NonNull List<PluginConfigItem> models,
                                       int downloadMode, PluginConfigCallback callback) {
    if (!PatchProxy
             .proxy(new Object[] {models, new Integer(downloadMode), callback},
                    this, changeQuickRedirect, false, "beeb2ae643e7e3bd81f3a5d1e3b5ad55")
             .isSupported) {
      Iterator iterator = models.iterator();

      while (iterator.hasNext()) {
        PluginConfigItem model = (PluginConfigItem)iterator.next();
        this.downloadWithCallback(model, downloadMode, callback);
      }
    }
  }

  /**
   * Callback variant of the `handlePlugin`/`downloadPlugin` path. It skips the debug-disable check
   * and the skip report, and does not convert type 2.
   */
  private void downloadWithCallback(PluginConfigItem model, int downloadMode,
                                    PluginConfigCallback callback) {
    if (!PatchProxy
             .proxy(new Object[] {model, new Integer(downloadMode), callback},
                    this, changeQuickRedirect, false, "b2825cc7a080f872e5a7c4012f6e0096")
             .isSupported) {
      try {
        // Callback downloads never wait for Wi-Fi, whatever the server asked for.
        model.wifiOnly = false;
        if (!this.shouldInterceptDownload(model)) {
          // Type 0 entries already recorded as downloaded are skipped; any other type passes this
          // check every time.
          if (model.downloadType != 0 ||
              !PluginDownloadStore.getInstance().isDownloaded(model)) {
            // Only types 0 and 1 download here; type 3 and others fall through with no effect.
            if (model.downloadType == 0 ||
                model.downloadType == 1) {
              Plugin plugin = HostContext.getPlugin(model.mPackageName);
              if (plugin != null) {
                // Hands the new version and host range to an already known plugin before its
                // download starts.
                plugin.setHostCompatVersion(
                    model.mVersionCode, model.minHostVersion,
                    model.maxHostVersion);
              }

              PluginDownloader.getInstance().downloadWithCallback(
                  model.mUrl, model.mPackageName,
                  model.mVersionCode, model.mMd5,
                  model.wifiOnly, model.downloadExtra,
                  model.downloadType, downloadMode, callback);
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Decides whether one config entry should be downloaded. It drops plugins disabled in debug
   * builds and versions already installed, then calls `downloadPlugin`; any exception is printed
   * and swallowed so the next entry in a batch still runs.
   */
  private void handlePlugin(PluginConfigItem model, boolean isAutoRequest,
                            int downloadMode, boolean isDebuggable) {
    if (!PatchProxy
             .proxy(new Object[] {model, new Byte(isAutoRequest ? (byte)1 : 0),
                                  new Integer(downloadMode),
                                  new Byte(isDebuggable ? (byte)1 : 0)},
                    this, changeQuickRedirect,
                    false, "cf0fe59dd54d04ce68959a5b12750bb7")
             .isSupported) {
      try {
        if (!isAutoRequest) {
          // Requests made for a named package override the server's Wi-Fi-only flag; automatic
          // requests keep it.
          model.wifiOnly = false;
        }

        Plugin plugin = HostContext.getPlugin(model.mPackageName);
        if (plugin != null && isDebuggable &&
            plugin.mDisabledInDebug) {
          // Status 3 is recorded and saved immediately, so the skip persists even though nothing
          // else in the batch has been saved yet.
          PluginDownloadStore.getInstance().record(
              model.mPackageName, model.mVersionCode, 3);
          PluginDownloadStore.getInstance().save();
          return;
        }

        if (this.shouldInterceptDownload(model)) {
          // `shouldInterceptDownload` has already recorded status 2; this only reports the skip.
          ErrorReporter2.getInstance().reportDownloadSkipped(model.mPackageName);
          return;
        }

        this.downloadPlugin(model, isAutoRequest, downloadMode);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns true when the host already has this exact `mVersionCode` installed for the package,
   * recording status 2 and saving the store as a side effect; unknown plugins always return false.
   */
  private boolean shouldInterceptDownload(@NonNull PluginConfigItem model) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(
        new Object[] {model}, this, changeQuickRedirect, false,
        "9a2ca70a9c78ceb55a5e7db046a8fcd4");
    if (patchProxyResult.isSupported) {
      return (Boolean)patchProxyResult.result;
    } else {
      Plugin plugin = HostContext.getPlugin(model.mPackageName);
      if (plugin != null && plugin.isVersionInstalled(model.mVersionCode)) {
        PluginDownloadStore.getInstance().record(model.mPackageName,
                                   model.mVersionCode, 2);
        PluginDownloadStore.getInstance().save();
        MiraLog.i(
            "interceptPluginDownload",
            "packageName:" + model.mPackageName +
                " downloadVersionCode:" + model.mVersionCode);
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Reports an offline entry, then deletes the local plugin; `parsePlugins` marks the package
   * offline afterwards, and the entry is not added to the download list.
   */
  private void handleOffline(@NonNull PluginConfigItem model, boolean isAutoRequest) {
    if (!PatchProxy
             .proxy(new Object[] {model, new Byte(isAutoRequest ? (byte)1 : 0)},
                    this, changeQuickRedirect, false, "22fb0ec88caa2c7270742746d6a5d2fe")
             .isSupported) {
      this.reportError(isAutoRequest, model.mPackageName, -2,
                       model.mPackageName + " is offline in server.", null);
      HostContext.deletePlugin(model.mPackageName);
    }
  }

  /**
   * Handles a server entry flagged as revert. For example, with server version 5 and installed
   * version 7, the plugin is reported and deleted, and the entry is kept because 5 is nonzero. A
   * version of 0 deletes any installed copy and drops the entry.
   */
  private boolean checkRevert(@NonNull PluginConfigItem model, boolean isAutoRequest) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(
        new Object[] {model, new Byte(isAutoRequest ? (byte)1 : 0)}, this,
        changeQuickRedirect, false, "b782122375e6dab2d50e1027e04f8441");
    if (patchProxyResult.isSupported) {
      return (Boolean)patchProxyResult.result;
    } else {
      if (model.mVersionCode <
          HostContext.getInstalledVersion(model.mPackageName)) {
        this.reportError(isAutoRequest, model.mPackageName, -2,
                         model.mPackageName + " is revert in server.", null);
        HostContext.deletePlugin(model.mPackageName);
      }

      // The return value depends only on `mVersionCode`, not on whether a deletion happened.
      return model.mVersionCode != 0;
    }
  }

  /**
   * Replaces any earlier periodic task with one that fires after `delaySeconds` and then reposts
   * itself with the same delay, so only one chain is ever pending.
   */
  private void scheduleAutoDownload(long delaySeconds) {
    if (!PatchProxy
             .proxy(new Object[] {new Long(delaySeconds)}, this,
                    changeQuickRedirect, false, "d4f6195ab6ddfccf9d862d126ac94bfc")
             .isSupported) {
      // Intervals shorter than five minutes are ignored
      if (delaySeconds >= 300L) {
        if (this.autoDownloadTask != null) {
          // Cancels only the previous chain's pending post; without this, each new config would
          // add another repeating chain.
          this.mMainHandler.removeCallbacks(this.autoDownloadTask);
        }

        this.autoDownloadTask = new Runnable() {
          public static ChangeQuickRedirect changeQuickRedirect;

          public void run() {
            if (!PatchProxy
                     .proxy(new Object[0], this, changeQuickRedirect, false, "6f3a2679e699af2e367169007d1e4ea7")
                     .isSupported) {
              // While the app is in the background the fetch is skipped, but the task still
              // reposts itself, so the chain never stops.
              if (!AppStateMonitor.getInstance().isBackground()) {
                PluginUpdateManager.this.autoDownload();
              }

              // Reposting `this` keeps the same `Runnable` object that `autoDownloadTask` holds,
              // so a later `removeCallbacks` can find it. For example, a delay of 1800 gives
              // 1800000 ms.
              PluginUpdateManager.this.mMainHandler.postDelayed(
                  this, delaySeconds * 1000L);
            }
          }
        };
        this.mMainHandler.postDelayed(this.autoDownloadTask,
                                      delaySeconds * 1000L);
      }
    }
  }

  /**
   * Converts each JSON object into an item and drops offline entries and reverts rejected by
   * `checkRevert`. Entries that fail to parse are printed and skipped without stopping the loop.
   * Automatic requests then pass through `categorizePlugins`, which also replaces the shared
   * lists.
   */
  private List<PluginConfigItem> parsePlugins(@NonNull JSONArray array,
                                  boolean isAutoRequest) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(
        new Object[] {array, new Byte(isAutoRequest ? (byte)1 : 0)}, this,
        changeQuickRedirect, false, "fbfa7cfc67e92e9cccd46078682cfc66");
    if (patchProxyResult.isSupported) {
      return (List)patchProxyResult.result;
    } else {
      List<PluginConfigItem> models = new ArrayList();

      for (int i = 0; i < array.length(); ++i) {
        try {
          JSONObject obj = array.getJSONObject(i);
          if (obj != null) {
            PluginConfigItem model = PluginConfigProtocol.parseItem(obj);
            // Offline entries delete the local plugin and set the offline mark; they never reach
            // the download list.
            if (model.isOffline) {
              this.handleOffline(model, isAutoRequest);
              HostContext.markOffline(model.mPackageName);
            } else {
              // An entry that is back online clears an earlier offline mark before it is
              // considered for download.
              if (HostContext.isMarkedOffline(model.mPackageName)) {
                HostContext.clearOffline(model.mPackageName);
              }

              // Non-revert entries are always kept; revert entries are kept only when
              // `checkRevert` returns true.
              if (!model.isRevert ||
                  this.checkRevert(model, isAutoRequest)) {
                models.add(model);
              }
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      // Non-automatic requests get every surviving entry, including types 2 and 3, while automatic
      // ones get only the type 0 and 1 list.
      return isAutoRequest ? this.categorizePlugins(models) : models;
    }
  }

  /**
   * Rebuilds both shared lists from scratch under the class lock. Types other than 0, 1 and 3 (for
   * example 2) are kept in neither list. It then flags the config as loaded and notifies listeners
   * before returning the live `plugins` list.
   */
  private List<PluginConfigItem> categorizePlugins(@NonNull List<PluginConfigItem> models) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(
        new Object[] {models}, this, changeQuickRedirect, false,
        "54ac84407cebdbd769717be72300967b");
    if (patchProxyResult.isSupported) {
      return (List)patchProxyResult.result;
    } else {
      synchronized (PluginUpdateManager.class) {
        this.deferredPlugins.clear();
        this.plugins.clear();
        Iterator iterator = models.iterator();

        while (iterator.hasNext()) {
          PluginConfigItem model = (PluginConfigItem)iterator.next();
          if (model.downloadType == 3) {
            this.deferredPlugins.add(model);
          } else if (model.downloadType == 0 ||
                     model.downloadType == 1) {
            this.plugins.add(model);
          }
        }

        this.configLoaded = true;
        PluginEventDispatcher.getInstance().notifyConfigLoaded();
        // This returns the field itself, so `downloadAll` iterates the shared list after the lock
        // is released.
        return this.plugins;
      }
    }
  }

  /**
   * Type 0 entries already downloaded are reported as skipped. A type 2 entry from a named-package
   * request downloads as type 0 unless already present. Only types 0 and 1 reach the downloader.
   */
  private void downloadPlugin(@NonNull PluginConfigItem model, boolean isAutoRequest,
                              int downloadMode) {
    if (!PatchProxy
             .proxy(new Object[] {model, new Byte(isAutoRequest ? (byte)1 : 0),
                                  new Integer(downloadMode)},
                    this, changeQuickRedirect,
                    false, "662830e5c67ed95d8b0ffc006d2093ad")
             .isSupported) {
      if (model.downloadType == 0 &&
          PluginDownloadStore.getInstance().isDownloaded(model)) {
        ErrorReporter2.getInstance().reportDownloadSkipped(model.mPackageName);
      } else {
        if (model.downloadType == 2 &&
            !isAutoRequest) {
          // A type 2 entry already downloaded ends here silently, without the skip report that
          // type 0 gets.
          if (PluginDownloadStore.getInstance().isDownloaded(model)) {
            return;
          }

          // The conversion changes the model in place, so the downloader and any later reader see
          // type 0.
          model.downloadType = 0;
        }

        if (model.downloadType == 0 ||
            model.downloadType == 1) {
          Plugin plugin = HostContext.getPlugin(model.mPackageName);
          if (plugin != null) {
            // Updates the known plugin's version and host range before the new package is fetched.
            plugin.setHostCompatVersion(model.mVersionCode,
                                        model.minHostVersion, model.maxHostVersion);
          }

          PluginDownloader.getInstance().download(
              model.mUrl, model.mPackageName, model.mVersionCode,
              model.mMd5, model.wifiOnly, model.downloadExtra,
              model.downloadType, downloadMode);
        }
      }
    }
  }

  /**
   * Turns an error into a failed `PluginState` for a single named package. Automatic requests,
   * empty names and packages whose current state has a status other than 1 produce nothing.
   */
  private void reportError(boolean isAutoRequest,
                           @Nullable String packageName, int errorCode,
                           @NonNull String errorMsg,
                           @Nullable Exception e) {
    if (!PatchProxy
             .proxy(new Object[] {new Byte(isAutoRequest ? (byte)1 : 0),
                                  packageName, new Integer(errorCode), errorMsg,
                                  e},
                    this, changeQuickRedirect, false, "4d41c510b20972ebea9fcf6a8589f15f")
             .isSupported) {
      if (isAutoRequest || TextUtils.isEmpty(packageName)) {
        return;
      }

      PluginState err = MorpheusCore.getPluginState(packageName);
      if (err != null && err.getStatus() != 1) {
        return;
      }

      // A new state with version -1 and status 6 carries the error code and exception to
      // `PluginStateDispatcher`.
      err = new PluginState(packageName, -1, 6);
      ((PluginState)err).setErrorCode(errorCode);
      if (e == null) {
        // When no exception was passed, one is built from the message and given the current
        // thread's stack so listeners still get a trace.
        e = new RuntimeException(errorMsg);
        ((Exception)e).setStackTrace(
            Thread.currentThread().getStackTrace());
      }

      ((PluginState)err).setException(e);
      PluginStateDispatcher.getInstance().dispatch((PluginState)err);
    }
  }

  /**
   * Builds the config address used by the background task and `requestPluginConfig`; the `cid`
   * query is added only when the adapter returns a non-empty release build.
   */
  private String getUrl() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(
        new Object[0], this, changeQuickRedirect, false,
        "c4f7bff62a3b3b65b72ed20893808853");
    if (patchProxyResult.isSupported) {
      return (String)patchProxyResult.result;
    } else {
      String url = "https://plugin-config.example/api/plugin/config/v2/";
      String build =
          MorpheusCore.getAdapter().getReleaseBuild();
      if (!TextUtils.isEmpty(build)) {
        url = url + "?cid=" + build;
      }

      return url;
    }
  }

  /**
   * Synchronously asks the server about one installed package whose `mLifeCycle` is below 8. It
   * returns true only when the first returned entry is not offline; an unknown plugin, a null
   * body, an empty array or any exception gives false.
   */
  public boolean isUpdateAvailable(@NonNull String packageName) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(
        new Object[] {packageName}, this, changeQuickRedirect, false,
        "7cccc804534b7708bea8416fb6842296");
    if (patchProxyResult.isSupported) {
      return (Boolean)patchProxyResult.result;
    } else {
      try {
        Plugin plugin = HostContext.getPlugin(packageName);
        if (plugin != null &&
            plugin.mLifeCycle < 8) {
          byte[] postData = PluginConfigProtocol.buildRequestBody(packageName);
          if (postData == null) {
            return false;
          } else {
            // Posts to the base address without the `cid` query that `getUrl` adds.
            String result = MorpheusCore.getAdapter().post(
                33554432,
                "https://plugin-config.example/api/plugin/config/v2/", postData,
                "application/json; charset=utf-8");
            JSONArray pluginArray =
                (new JSONObject(result))
                    .getJSONObject("data")
                    .optJSONArray("plugin");
            if (pluginArray.length() < 1) {
              return false;
            } else {
              PluginConfigItem model = PluginConfigProtocol.parseItem(
                  pluginArray.getJSONObject(0));
              return !model.isOffline;
            }
          }
        } else {
          return false;
        }
      } catch (Exception e) {
        return false;
      }
    }
  }

  /**
   * Fetches the full config on the calling thread and reports the result through `callback`. A
   * non-empty response is handed to `handlePluginArrayWithCallback` and ends the loop, even when
   * it has no plugin array.
   */
  public void requestPluginConfig(PluginConfigCallback callback) {
    if (!PatchProxy
             .proxy(new Object[] {callback}, this, changeQuickRedirect, false,
                    "1c1b31611b5b56706e8a81f4d6161ec9")
             .isSupported) {
      // At most two attempts
      for (int i = 0; i < 2; ++i) {
        try {
          byte[] postData = PluginConfigProtocol.buildRequestBodyForAll();
          if (postData != null) {
            String result = MorpheusCore.getAdapter().post(
                33554432, this.getUrl(), postData,
                "application/json; charset=utf-8");
            if (!TextUtils.isEmpty(result)) {
              JSONArray pluginArray =
                  (new JSONObject(result))
                      .getJSONObject("data")
                      .optJSONArray("plugin");
              if (pluginArray != null) {
                this.handlePluginArrayWithCallback(pluginArray, 0, callback);
              }
              break;
            }

            // Both this failure and the exception below retry, and onFailed is called only once,
            // after the last attempt fails. If both bodies
            // are null, or the response has no plugin array, the callback is never called.
            this.reportError(true, null, -100,
                             "Request plugin config failed, maybe did is null.",
                             null);
            if (i == 1) {
              callback.onFailed(-100);
            }
          }
        } catch (Exception e) {
          this.reportError(true, null, -100, "", e);
          if (i == 1) {
            callback.onFailed(-100);
          }
          MiraLog.e(
              "Morpheus", "Request plugin config failed!!!", e);
        }
      }
    }
  }

  /**
   * One config fetch run on `executor`: a null package name means an automatic request for all
   * plugins; otherwise only the named package is requested, with its own download mode.
   */
  public class PluginConfigTask extends AsyncTask<Void, Void, Void> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String mPackageName;
    private int downloadMode;

    /**
     * Named-package constructor, used by `forceDownload` and `downloadImmediately`.
     */
    private PluginConfigTask(@NonNull String packageName,
                             int downloadMode) {
      this.mPackageName = packageName;
      this.downloadMode = downloadMode;
    }

    /**
     * Used by `autoDownload`; the null name is what makes `doInBackground` treat the run as
     * automatic.
     */
    private PluginConfigTask(int downloadMode) {
      this.mPackageName = null;
      this.downloadMode = downloadMode;
    }

    protected Void doInBackground(Void... params) {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(
          new Object[] {params}, this, changeQuickRedirect, false,
          "d7cc7b9aebaccb2e2dc0a73d844e8658");
      if (patchProxyResult.isSupported) {
        return (Void)patchProxyResult.result;
      } else {
        // An empty string counts the same as null, so a named request with "" also runs as
        // automatic.
        boolean isAutoRequest = TextUtils.isEmpty(this.mPackageName);
        // Automatic requests are throttled to one per five minutes
        if (isAutoRequest) {
          long now = System.currentTimeMillis();
          // Example: a last fetch 200000 ms ago is under the 300000 ms limit, so nothing is sent;
          // `lastFetchTime` starts at 0, so the first automatic run always proceeds.
          if (now - PluginUpdateManager.this.lastFetchTime < 300000L) {
            return null;
          }
        }

        if (!NetworkUtils.isNetworkAvailable(
                PluginUpdateManager.this.mApplication
                    .getApplicationContext())) {
          // No network means no attempt at all; the failure is reported with code -6 rather than
          // retried.
          ErrorReporter2.getInstance().reportFetchResult(-6);
          PluginUpdateManager.this.reportError(
              isAutoRequest, this.mPackageName, -6,
              "There is no network when fetch plugin config.", null);
          return null;
        } else {
          for (int i = 0; i < 2; ++i) {
            try {
              byte[] postData = isAutoRequest ? PluginConfigProtocol.buildRequestBodyForAll()
                                              : PluginConfigProtocol.buildRequestBody(this.mPackageName);
              // A null body moves to the next attempt without reporting, so two null bodies end
              // the task silently.
              if (postData == null) {
                continue;
              }

              String result = MorpheusCore.getAdapter().post(
                  33554432, PluginUpdateManager.this.getUrl(), postData,
                  "application/json; charset=utf-8");
              if (TextUtils.isEmpty(result)) {
                // An empty response is reported with code -100 and leads to the second attempt.
                ErrorReporter2.getInstance().reportFetchResult(-100);
                PluginUpdateManager.this.reportError(
                    isAutoRequest, this.mPackageName, -100,
                    "Request plugin config failed, maybe did is null.", null);
              } else {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject config =
                    jsonObject.getJSONObject("data").optJSONObject("config");
                // The config object is applied before the plugin array, so the new schedule is set
                // even when the array is missing.
                if (config != null) {
                  PluginUpdateManager.this.applyConfig(config, isAutoRequest);
                }

                JSONArray pluginArray =
                    jsonObject.getJSONObject("data").optJSONArray("plugin");
                if (pluginArray != null) {
                  if (isAutoRequest) {
                    // Only automatic fetches that return a plugin array move the throttle time
                    // forward; failed or empty responses leave it, so the next trigger can retry
                    // at once.
                    PluginUpdateManager.this.lastFetchTime = System.currentTimeMillis();
                  }

                  PluginUpdateManager.this.handlePluginArray(
                      pluginArray, isAutoRequest, this.mPackageName,
                      this.downloadMode);
                }
                // A non-empty response ends the loop whether or not it held a config or plugin
                // array.
                break;
              }
            } catch (Exception e) {
              // A parse or network exception is reported and logged, and the loop moves on to its
              // second attempt.
              PluginUpdateManager.this.reportError(
                  isAutoRequest, this.mPackageName, -100, "", e);
              MiraLog.e("Morpheus", "Request plugin config failed!!!", e);
              ErrorReporter2.getInstance().reportFetchResult(-100);
            }
          }

          return null;
        }
      }
    }
  }
}
