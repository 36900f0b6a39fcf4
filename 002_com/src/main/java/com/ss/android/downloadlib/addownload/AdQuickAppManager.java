/*
 * Opens an ad's quick-app URL and, after a configurable delay on the main looper, decides what to
 * report and whether to run a fallback runnable, based on whether the host app has gone to the
 * background. bindQuickApp launches the URL, stores the fallback runnable under the model id,
 * registers the model, event config and a new controller with ModelManager, then queues the check
 * message that handleMsg later consumes. unBindQuickApp cancels pending checks, and
 * sendQuickAppMsg queues other message kinds with the same delay. Two static helpers validate a
 * model's quick-open URL and test a download record's status.
 */
package com.ss.android.downloadlib.addownload;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.downloadlib.event.AdEventHandler;
import com.ss.android.downloadlib.utils.OpenAppUtils;
import com.ss.android.downloadlib.utils.TLogger;
import com.ss.android.downloadlib.utils.WeakHandler;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.concurrent.ConcurrentHashMap;

public class AdQuickAppManager implements WeakHandler.IHandler {
    private static String TAG = AdQuickAppManager.class.getSimpleName();
    private static final int MSG_4_BACKGROUND_INSTALLED = 4;
    private static final int MSG_5_BACKGROUND_UNINSTALLED = 5;
    private static final int MSG_7_QUICK_APP_CHECK = 7;//快应用check状态。
    /**
     * Volatile so the double-checked locking in getsInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile AdQuickAppManager sInstance = null;
    private WeakHandler mQuickAppCheckHandler;
    /**
     * Fallback runnables keyed by model id; an entry lives from bindQuickApp until the check for
     * that id runs or unBindQuickApp removes it.
     */
    private ConcurrentHashMap<Long, Runnable> mQuickAppRunnableMap = null;
    public static final long DEFAULT_QUICK_APP_CHECK_TIME = 1200;

    public AdQuickAppManager() {
        mQuickAppRunnableMap = new ConcurrentHashMap<>();
        // Bound to the main looper, so handleMsg and any posted fallback runnable run on the main
        // thread.
        mQuickAppCheckHandler = new WeakHandler(Looper.getMainLooper(), this);
    }

    public static AdQuickAppManager getsInstance() {
        if (sInstance == null) {
            synchronized (AdQuickAppManager.class) {
                if (sInstance == null) {
                    sInstance = new AdQuickAppManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void handleMsg(Message msg) {
        if (null == msg) {
            return;
        }
        // Read when the message is handled, after the delay, not when it was queued; with no
        // listener registered the app counts as in the foreground.
        boolean isRunOnBackground = null == GlobalInfo.getAppStatusChangeListener() ? false :
                GlobalInfo.getAppStatusChangeListener().isAppInBackground();
        // A message whose obj is not a Long resolves to id 0.
        long downloadId = msg.obj instanceof Long ? (Long) msg.obj : 0;
        DownloadModel downloadModel = ModelManager.getInstance().getDownloadModel(downloadId);

        // Every message kind marks an ad model with funnel type 3 before any event is sent.
        if (downloadModel instanceof AdDownloadModel) {
            ((AdDownloadModel) downloadModel).setFunnelType(3);
        }
        switch (msg.what) {
            case MSG_4_BACKGROUND_INSTALLED:
                if (!isRunOnBackground) {
                    break;
                }
                AdEventHandler.getInstance().sendQuickAppEvent(downloadId, true, 2);
                break;
            case MSG_5_BACKGROUND_UNINSTALLED:
                if (!isRunOnBackground) {
                    break;
                }
                AdEventHandler.getInstance().sendQuickAppEvent(downloadId, true, 1);
                break;
            case MSG_7_QUICK_APP_CHECK:
                // The runnable is taken and its entry dropped before branching, so each bind's
                // fallback runs at most once.
                Runnable runnable = mQuickAppRunnableMap.get(downloadId);
                mQuickAppRunnableMap.remove(downloadId);
                // Still in the background after the delay: report a click plus a true quick-app
                // event; otherwise run the fallback and report false.
                if (isRunOnBackground) {
                    AdEventHandler.getInstance().sendClickEvent(downloadId, 1);
                    AdEventHandler.getInstance().sendQuickAppEvent(downloadId, true, 1);
                } else {
                    if (null != runnable) {
                        mQuickAppCheckHandler.post(runnable);
                    }
                    AdEventHandler.getInstance().sendQuickAppEvent(downloadId, false, 1);
                }
                break;
        }
    }

    public void sendQuickAppMsg(int msgWhat, DownloadModel model, DownloadEventConfig config) {
        TLogger.v(TAG, "sendQuickAppMsg msgWhat:" + msgWhat, null);
        if (null == mQuickAppCheckHandler) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = msgWhat;
        // The id is boxed to a Long here so handleMsg can read it back; a null model would fail at
        // this call.
        msg.obj = model.getId();
        mQuickAppCheckHandler.sendMessageDelayed(msg, getQuickAppCheckTime());
    }

    public void bindQuickApp(DownloadModel model, DownloadEventConfig config, Runnable runnable) {
        TLogger.v(TAG, "bindQuickApp start", null);
        if (null != model && null != model.getQuickAppModel()
                && !TextUtils.isEmpty(model.getQuickAppModel().getQuickOpenUrl())) {
            OpenAppUtils.tryOpenByQuickAppUrl(GlobalInfo.getContext(), model.getQuickAppModel()
                    .getQuickOpenUrl());
            if (null == mQuickAppCheckHandler) {
                return;
            }
            TLogger.v(TAG, "bindQuickApp next", null);
            // Stored before the message is queued so the check finds it; binding the same id again
            // replaces the earlier runnable.
            mQuickAppRunnableMap.put(model.getId(), runnable);
            Message msg = Message.obtain();
            msg.what = MSG_7_QUICK_APP_CHECK;
            msg.obj = model.getId();
            // Registered so handleMsg can look the model up by id through ModelManager when the
            // check fires.
            ModelManager.getInstance().addDownloadModel(model);
            ModelManager.getInstance().addDownloadEventConfig(model.getId(), config);
            ModelManager.getInstance().addDownloadController(model.getId(), new AdDownloadController());
            mQuickAppCheckHandler.sendMessageDelayed(msg, getQuickAppCheckTime());
        }
    }

    public void unBindQuickApp(long model) {
        TLogger.v(TAG, "unBindQuickApp start", null);
        if (null == mQuickAppCheckHandler) {
            return;
        }
        TLogger.v(TAG, "unBindQuickApp next", null);
        if (null != mQuickAppRunnableMap) {
            mQuickAppRunnableMap.remove(model);
        }
        // Removes every pending check message whatever its id, while only this id's runnable
        // leaves the map.
        mQuickAppCheckHandler.removeMessages(MSG_7_QUICK_APP_CHECK);
    }

    public long getQuickAppCheckTime() {
        // With no "quick_app_check_internal" setting the delay is 1200 ms.
        return GlobalInfo.getDownloadSettings().optLong("quick_app_check_internal",
                DEFAULT_QUICK_APP_CHECK_TIME);
    }

    public static boolean isQuickAppValidate(DownloadModel model) {
        if (null != model && null != model.getQuickAppModel()
                && !TextUtils.isEmpty(model.getQuickAppModel().getQuickOpenUrl())) {
            return true;
        }
        return false;
    }

    /**
     * A null record counts as clean; otherwise only status 0 or -4 does.
     */
    public static boolean isDownloadTaskClean(DownloadInfo downloadInfo) {
        if (null == downloadInfo) {
            return true;
        }
        if (downloadInfo.getStatus() != 0 &&
                downloadInfo.getStatus() != -4) {
            return false;
        }
        return true;
    }
}
