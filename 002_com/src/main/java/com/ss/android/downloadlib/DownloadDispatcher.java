/*
 * Routes download bindings and actions to one handler object per download URL, and relays download
 * lifecycle events to registered listeners on the main thread. bind looks for an active handler
 * for the URL, then tries to reuse an idle one from the free list, and otherwise creates a
 * CommonDownloadHandler. unbind moves a handler back to the free list once its onUnbind returns
 * true. cancel, action and isStarted only reach handlers in the active map, so a URL must be bound
 * before they have any effect. Idle handlers are pruned at most once per five-minute interval, and
 * only when unbind triggers it.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.OnItemClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.download.extend.DownloadCompletedListener;
import com.ss.android.downloadlib.addownload.CommonDownloadHandler;
import com.ss.android.downloadlib.addownload.DownloadHandler;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadDispatcher {
    /**
     * Single shared instance; volatile so the double-checked locking in getInstance never hands
     * out a partly constructed object.
     */
    private static volatile DownloadDispatcher sAdDownloadDispatcher = null;

    /**
     * 5 * 60 * 1000 = 300000 ms, used both as the minimum gap between prune passes and as the idle
     * age a free handler must exceed before it is dropped.
     */
    static final long DOWNLOAD_HANDLER_POOL_CLEAR_TIME = 5 * 60 * 1000L;
    /**
     * Free list of handlers that no longer serve any URL; a copy-on-write list lets
     * clearUsableHandlerPool iterate while other threads add or remove.
     */
    private final List<DownloadHandler> mUsableDownloadHandlerPool = new CopyOnWriteArrayList<>();
    /**
     * Active handlers keyed by download URL, so every bind for the same URL adds its listener to
     * the same handler.
     */
    private final Map<String, DownloadHandler> mUsingDownloadHandlerPool = new ConcurrentHashMap<>();
    // Holds listeners either directly or wrapped in a SoftReference
    private final CopyOnWriteArrayList<Object> mDownloadCompletedListenerList = new CopyOnWriteArrayList<>();
    /**
     * Every notify method posts to this main-looper Handler, so listeners run on the UI thread
     * whatever thread reports the event.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Wall-clock time of the last prune pass; it starts at 0, so the first unbind after startup
     * always passes the interval check.
     */
    private long mLastClearHandlerPoolTimeStamp;

    private DownloadDispatcher() {

    }

    /**
     * The outer null check avoids locking once the instance exists; the inner check stops two
     * racing threads from each creating one.
     */
    public static DownloadDispatcher getInstance() {
        if (sAdDownloadDispatcher == null) {
            synchronized (DownloadDispatcher.class) {
                if (sAdDownloadDispatcher == null) {
                    sAdDownloadDispatcher = new DownloadDispatcher();
                }
            }
        }
        return sAdDownloadDispatcher;
    }

    /**
     * A null model or an empty URL is ignored. Otherwise the URL picks the handler: an active one
     * is reused, then an idle one, and only then is a new one created.
     */
    public void bind(Context context, int downloadId, DownloadStatusChangeListener listener,
                     DownloadModel downloadModel) {
        if (downloadModel == null || TextUtils.isEmpty(downloadModel.getDownloadUrl())) {
            return;
        }
        DownloadHandler downloadHandler = mUsingDownloadHandlerPool.get(downloadModel.getDownloadUrl());
        if (downloadHandler != null) {
            // The existing handler is pointed at the caller's context and model, and the listener
            // is registered under downloadId before onBind runs.
            downloadHandler.setContext(context).
                    addStatusChangeListener(downloadId, listener).
                    setDownloadModel(downloadModel).onBind();
        } else if (!mUsableDownloadHandlerPool.isEmpty()) {
            // The emptiness check here is not under the lock, so tryReuseIdleHandler checks again
            // after acquiring it.
            tryReuseIdleHandler(context, downloadId, listener, downloadModel);
        } else {
            createNewHandler(context, downloadId, listener, downloadModel);
        }

    }

    /**
     * Returns a handler only when one is active for the URL and it is a CommonDownloadHandler.
     * Otherwise it returns null, including for an empty URL or an empty map.
     */
    public CommonDownloadHandler getCommonDownloadHandler(String downloadUrl) {
        if (null == mUsingDownloadHandlerPool || mUsingDownloadHandlerPool.size() == 0 || TextUtils.isEmpty(downloadUrl)) {
            return null;
        }

        DownloadHandler downloadHandler = mUsingDownloadHandlerPool.get(downloadUrl);
        if (downloadHandler instanceof CommonDownloadHandler) {
            return (CommonDownloadHandler) downloadHandler;
        }
        return null;
    }

    /**
     * Synchronized so two binds cannot take the same idle handler. If the list emptied after
     * bind's check, it falls back to creating a new handler.
     */
    private synchronized void tryReuseIdleHandler(Context context, int downloadId,
                                                  DownloadStatusChangeListener listener,
                                                  DownloadModel downloadModel) {
        if (mUsableDownloadHandlerPool.size() <= 0) {
            createNewHandler(context, downloadId, listener, downloadModel);
            return;
        }
        // Takes the handler at index 0. Because unbind appends to the end, this is the one that
        // has waited longest.
        DownloadHandler downloadHandler = mUsableDownloadHandlerPool.remove(0);
        downloadHandler.setContext(context).addStatusChangeListener(downloadId, listener)
                .setDownloadModel(downloadModel).onBind();
        // The reused handler is registered under the new URL so later calls for that URL find it.
        mUsingDownloadHandlerPool.put(downloadModel.getDownloadUrl(), downloadHandler);
    }

    /**
     * Always builds a CommonDownloadHandler. The put replaces any handler already stored for the
     * same URL.
     */
    private void createNewHandler(Context context, int downloadId, DownloadStatusChangeListener listener,
                                  DownloadModel downloadModel) {
        if (downloadModel == null) {
            return;
        }
        DownloadHandler downloadHandler = new CommonDownloadHandler();
        downloadHandler.setContext(context).addStatusChangeListener(downloadId, listener).setDownloadModel(downloadModel).onBind();
        mUsingDownloadHandlerPool.put(downloadModel.getDownloadUrl(), downloadHandler);
    }

    /**
     * An empty or unknown URL returns before any pruning. A handler that still reports remaining
     * bindings stays active, but the prune check runs anyway.
     */
    public void unbind(String downloadUrl, int downloadId) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        final DownloadHandler downloadHandler = mUsingDownloadHandlerPool.get(downloadUrl);
        if (downloadHandler == null) {
            return;
        }
        // onUnbind(downloadId) decides whether the handler is now free. It is added to the free
        // list before being removed from the active map.
        if (downloadHandler.onUnbind(downloadId)) {
            mUsableDownloadHandlerPool.add(downloadHandler);
            mUsingDownloadHandlerPool.remove(downloadUrl);
        }
        tryClearHandlerPool();
    }

    public void cancel(String downloadUrl) {
        cancel(downloadUrl, false);

    }

    /**
     * removeTaskData is passed unchanged to the handler's cancelDownload. An unbound URL is
     * silently ignored.
     */
    public void cancel(String downloadUrl, boolean removeTaskData) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        DownloadHandler downloadHandler = mUsingDownloadHandlerPool.get(downloadUrl);
        if (downloadHandler != null) {
            downloadHandler.cancelDownload(removeTaskData);
        }
    }

    /**
     * Passes null for the event config and controller.
     */
    public void action(String downloadUrl, long modelId, int linkMode) {
        action(downloadUrl, modelId, linkMode, null, null);
    }

    public void action(String downloadUrl, long modelId, int linkMode, DownloadEventConfig downloadEventConfig,
                       DownloadController downloadController) {
        // Passes null for the item-click and button-click listeners.
        action(downloadUrl, modelId, linkMode, downloadEventConfig, downloadController, (OnItemClickListener) null,null);
    }

    /**
     * The setters are chained on the active handler before handleDownload(linkMode), so the
     * download sees this call's values, including nulls from the shorter overloads. Nothing
     * happens if the URL is not bound.
     */
    public void action(String downloadUrl, long modelId, int linkMode, DownloadEventConfig downloadEventConfig,
                       DownloadController downloadController, OnItemClickListener onItemClickListener,
                       IDownloadButtonClickListener downloadButtonClickListener) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        DownloadHandler downloadHandler = mUsingDownloadHandlerPool.get(downloadUrl);
        if (downloadHandler != null) {
            downloadHandler.setModelId(modelId).
                    setDownloadEventConfig(downloadEventConfig).
                    setDownloadController(downloadController).
                    setOnItemClickListener(onItemClickListener).
                    setDownloadButtonClickListener(downloadButtonClickListener).
                    handleDownload(linkMode);
        }
    }

    /**
     * The model is swapped in first, then the five-argument overload runs. That overload sends
     * null item-click and button-click listeners.
     */
    public void action(String downloadUrl, long modelId, int linkMode, DownloadEventConfig downloadEventConfig,
                       DownloadController downloadController, DownloadModel downloadModel) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        DownloadHandler downloadHandler = mUsingDownloadHandlerPool.get(downloadUrl);
        if (downloadHandler != null) {
            downloadHandler.setDownloadModel(downloadModel);
        }
        action(downloadUrl, modelId, linkMode, downloadEventConfig, downloadController);
    }

    /**
     * The "fix_listener_oom" setting is read on every call. When it is on, the listener is held
     * through a SoftReference, so the collector may reclaim it under memory pressure. Adding the
     * same listener twice stores it twice, and it is then notified twice.
     */
    public void addDownloadCompletedListener(DownloadCompletedListener listener) {
        if (listener != null) {
            if (DownloadSetting.obtainGlobal().optBugFix("fix_listener_oom", false)) {
                mDownloadCompletedListenerList.add(new SoftReference<>(listener));
            } else {
                mDownloadCompletedListenerList.add(listener);
            }
        }
    }

    public void removeDownloadCompletedListener(DownloadCompletedListener listener) {
        // Matching depends on the setting's value now. A listener stored while the setting had the
        // other value is not found by this branch.
        if (DownloadSetting.obtainGlobal().optBugFix("fix_listener_oom", false)) {
            for (Object o: mDownloadCompletedListenerList) {
                // Compares the referent by identity and removes only the first matching entry.
                if (o instanceof SoftReference && ((SoftReference) o).get() == listener) {
                    mDownloadCompletedListenerList.remove(o);
                    return;
                }
            }
        } else {
            // List.remove(Object) removes only the first equal entry, so a listener added twice
            // needs two removals.
            mDownloadCompletedListenerList.remove(listener);
        }
    }

    /**
     * False for an empty or unbound URL; otherwise the handler's own isDownloadStarted decides.
     */
    public boolean isStarted(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return false;
        }
        DownloadHandler downloadHandler = mUsingDownloadHandlerPool.get(downloadUrl);
        return downloadHandler != null && downloadHandler.isDownloadStarted();
    }

    /**
     * Throttles pruning. With the last pass at time T, calls before T + 300000 ms return at once.
     * The timestamp is updated even when the free list is empty.
     */
    private void tryClearHandlerPool() {
        final long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClearHandlerPoolTimeStamp < DOWNLOAD_HANDLER_POOL_CLEAR_TIME) {
            return;
        }
        mLastClearHandlerPoolTimeStamp = currentTime;
        if (!mUsableDownloadHandlerPool.isEmpty()) {
            clearUsableHandlerPool();
        }
    }

    /**
     * Candidates are collected first and removed with removeAll afterwards, so the loop never
     * changes the list it walks.
     */
    private void clearUsableHandlerPool() {
        long currentTime = System.currentTimeMillis();
        List<DownloadHandler> clearList = new ArrayList<>();
        for (DownloadHandler downloadHandler : mUsableDownloadHandlerPool) {
            // A handler that is bound again is kept, whatever its age.
            if (downloadHandler.isBind()) {
                continue;
            }
            // Keeps handlers that worked recently. With lastWorkTime 200000 ms ago, 200000 >
            // 300000 fails and the handler stays; at 400000 ms ago it is reset and dropped.
            if (!(currentTime - downloadHandler.getLastWorkTime() > DOWNLOAD_HANDLER_POOL_CLEAR_TIME)) {
                continue;
            }
            downloadHandler.resetHandlerInfo();
            clearList.add(downloadHandler);
        }
        if (!clearList.isEmpty()) {
            mUsableDownloadHandlerPool.removeAll(clearList);
        }
    }

    /**
     * The arguments are final so the posted Runnable can capture them; delivery happens later on
     * the main thread, not during this call.
     */
    public void notifyDownloadStart(final DownloadModel downloadModel, @Nullable final DownloadController downloadController,
                                    @Nullable final DownloadEventConfig downloadEventConfig) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Plain entries are called directly. A SoftReference is unwrapped, and one whose
                // referent was cleared fails the instanceof test and is skipped.
                for (Object listener : mDownloadCompletedListenerList) {
                    if (listener instanceof DownloadCompletedListener) {
                        ((DownloadCompletedListener)listener).onDownloadStart(downloadModel, downloadController, downloadEventConfig);
                    } else if (listener instanceof SoftReference
                            && ((SoftReference) listener).get() instanceof DownloadCompletedListener) {
                        ((DownloadCompletedListener) ((SoftReference) listener).get()).onDownloadStart(downloadModel, downloadController, downloadEventConfig);
                    }
                }
            }
        });
    }

    /**
     * Follows the same pattern, passing the exception and root package name to onDownloadFailed
     * unchanged.
     */
    public void notifyDownloadFailed(final DownloadInfo downloadInfo, final BaseException baseException,
                                     final String rootPkgName) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listener : mDownloadCompletedListenerList) {
                    if (listener instanceof DownloadCompletedListener) {
                        ((DownloadCompletedListener)listener).onDownloadFailed(downloadInfo, baseException, rootPkgName);
                    } else if (listener instanceof SoftReference
                            && ((SoftReference) listener).get() instanceof DownloadCompletedListener) {
                        ((DownloadCompletedListener) ((SoftReference) listener).get()).onDownloadFailed(downloadInfo, baseException, rootPkgName);
                    }
                }
            }
        });
    }

    /**
     * Same posted loop, calling onDownloadFinished with the info and root package name.
     */
    public void notifyDownloadFinished(final DownloadInfo downloadInfo, final String rootPkgName) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listener : mDownloadCompletedListenerList) {
                    if (listener instanceof DownloadCompletedListener) {
                        ((DownloadCompletedListener)listener).onDownloadFinished(downloadInfo, rootPkgName);
                    } else if (listener instanceof SoftReference
                            && ((SoftReference) listener).get() instanceof DownloadCompletedListener) {
                        ((DownloadCompletedListener) ((SoftReference) listener).get()).onDownloadFinished(downloadInfo, rootPkgName);
                    }
                }
            }
        });
    }

    /**
     * Same posted loop, calling onInstalled; cleared soft references are skipped here too.
     */
    public void notifyInstalled(final DownloadInfo downloadInfo, final String rootPkgName) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listener : mDownloadCompletedListenerList) {
                    if (listener instanceof DownloadCompletedListener) {
                        ((DownloadCompletedListener)listener).onInstalled(downloadInfo, rootPkgName);
                    } else if (listener instanceof SoftReference
                            && ((SoftReference) listener).get() instanceof DownloadCompletedListener) {
                        ((DownloadCompletedListener) ((SoftReference) listener).get()).onInstalled(downloadInfo, rootPkgName);
                    }
                }
            }
        });
    }

    /**
     * Same posted loop, calling onCanceled with only the download info.
     */
    public void notifyDownloadCanceled(final DownloadInfo downloadInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listener : mDownloadCompletedListenerList) {
                    if (listener instanceof DownloadCompletedListener) {
                        ((DownloadCompletedListener)listener).onCanceled(downloadInfo);
                    } else if (listener instanceof SoftReference
                            && ((SoftReference) listener).get() instanceof DownloadCompletedListener) {
                        ((DownloadCompletedListener) ((SoftReference) listener).get()).onCanceled(downloadInfo);
                    }
                }
            }
        });
    }

    /**
     * Returns the same main-looper Handler that the public field exposes and that the notify
     * methods post to.
     */
    public Handler getMainHandler() {
        return mainHandler;
    }
}
