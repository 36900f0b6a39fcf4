package com.ss.android.downloadlib.addownload;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.OnItemClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.model.DownloadShortInfo;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.DownloadDispatcher;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.socialbase.appdownloader.util.AppInstallUtils;
import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The handler DownloadDispatcher keeps per download URL: starts the ad's download, tells the bound
 * status listeners and the app-wide completed listeners on the main thread, and opens the
 * installer once the file is complete.
 */
public class CommonDownloadHandler implements DownloadHandler {
    private final Map<Integer, DownloadStatusChangeListener> mStatusChangeListeners = new ConcurrentHashMap<>();
    private Context mContext;
    private DownloadModel mDownloadModel;
    private DownloadController mDownloadController;
    private DownloadEventConfig mDownloadEventConfig;
    private OnItemClickListener mItemClickListener;
    private IDownloadButtonClickListener mDownloadButtonClickListener;
    private long mModelId;
    private boolean mBind;
    private DownloadInfo mDownloadInfo;
    private long mLastWorkTime = System.currentTimeMillis();

    @Override
    public DownloadHandler setContext(Context context) {
        if (context != null) {
            mContext = context;
        }
        return this;
    }

    @Override
    public DownloadHandler addStatusChangeListener(int id, DownloadStatusChangeListener listener) {
        if (listener != null) {
            mStatusChangeListeners.put(id, listener);
        }
        return this;
    }

    @Override
    public DownloadHandler setDownloadModel(DownloadModel downloadModel) {
        if (downloadModel != null) {
            mDownloadModel = downloadModel;
            mModelId = downloadModel.getId();
            ModelManager.getInstance().addDownloadModel(downloadModel);
        }
        return this;
    }

    @Override
    public DownloadHandler setDownloadController(DownloadController downloadController) {
        mDownloadController = downloadController;
        ModelManager.getInstance().addDownloadController(mModelId, downloadController);
        return this;
    }

    @Override
    public DownloadHandler setDownloadEventConfig(DownloadEventConfig downloadEventConfig) {
        mDownloadEventConfig = downloadEventConfig;
        ModelManager.getInstance().addDownloadEventConfig(mModelId, downloadEventConfig);
        return this;
    }

    @Override
    public DownloadHandler setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
        return this;
    }

    @Override
    public DownloadHandler setDownloadButtonClickListener(IDownloadButtonClickListener downloadButtonClickListener) {
        mDownloadButtonClickListener = downloadButtonClickListener;
        return this;
    }

    @Override
    public DownloadHandler setModelId(long modelId) {
        if (modelId > 0) {
            mModelId = modelId;
        }
        return this;
    }

    @Override
    public void onBind() {
        mBind = true;
        mLastWorkTime = System.currentTimeMillis();
        final DownloadInfo info = mDownloadInfo;
        for (DownloadStatusChangeListener listener : mStatusChangeListeners.values()) {
            if (info == null) {
                listener.onIdle();
            } else if (info.getStatus() == DownloadStatus.SUCCESSED) {
                listener.onDownloadFinished(shortInfo(info));
            }
        }
    }

    @Override
    public boolean onUnbind(int id) {
        mStatusChangeListeners.remove(id);
        if (mStatusChangeListeners.isEmpty()) {
            mBind = false;
            mLastWorkTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    private Context context() {
        return mContext != null ? mContext : GlobalInfo.getContext();
    }

    private File saveDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir != null ? dir : new File(context.getFilesDir(), "downloads");
    }

    /**
     * A finished download goes straight to the installer; a running one is left alone; otherwise
     * the download starts.
     */
    @Override
    public void handleDownload(int downloadStatus) {
        mLastWorkTime = System.currentTimeMillis();
        final Context context = context();
        if (mDownloadModel == null || context == null || TextUtils.isEmpty(mDownloadModel.getDownloadUrl())) {
            return;
        }
        if (mDownloadInfo != null) {
            if (mDownloadInfo.getStatus() == DownloadStatus.SUCCESSED && new File(mDownloadInfo.getTargetFilePath()).exists()) {
                AppInstallUtils.startInstall(mDownloadInfo);
                return;
            }
            if (DownloadStatus.isDownloading(mDownloadInfo.getStatus())) {
                return;
            }
        }
        String name = !TextUtils.isEmpty(mDownloadModel.getPackageName()) ? mDownloadModel.getPackageName()
                : String.valueOf(mDownloadModel.getId());
        DownloadInfo info = new DownloadInfo(mDownloadModel.getDownloadUrl(), saveDir(context).getAbsolutePath(), name + ".apk");
        info.setMimeType(DownloadConstants.MIME_APK);
        info.setPackageName(mDownloadModel.getPackageName());
        try {
            info.setExtra(new JSONObject().put("extra", mDownloadModel.getId()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDownloadInfo = info;
        Downloader.getInstance(context).download(info, new TaskListener());
    }

    private DownloadShortInfo shortInfo(DownloadInfo info) {
        DownloadShortInfo shortInfo = new DownloadShortInfo();
        shortInfo.id = info.getId();
        shortInfo.status = info.getStatus();
        shortInfo.currentBytes = info.getCurBytes();
        shortInfo.totalBytes = info.getTotalBytes();
        shortInfo.fileName = info.getName();
        return shortInfo;
    }

    private void post(Runnable runnable) {
        DownloadDispatcher.getInstance().getMainHandler().post(runnable);
    }

    /** Downloader callbacks arrive on its pool; every listener call is moved to the main thread. */
    private class TaskListener implements IDownloadListener {
        private int mLastPercent = -1;

        @Override
        public void onStart(final DownloadInfo info) {
            final DownloadModel model = mDownloadModel;
            ModelManager.getInstance().putNativeModel(new NativeDownloadModel(model, info.getId()));
            post(() -> {
                for (DownloadStatusChangeListener listener : mStatusChangeListeners.values()) {
                    listener.onDownloadStart(model, mDownloadController);
                }
            });
            DownloadDispatcher.getInstance().notifyDownloadStart(model, mDownloadController, mDownloadEventConfig);
        }

        @Override
        public void onProgress(final DownloadInfo info) {
            if (info.getTotalBytes() <= 0) {
                return;
            }
            final int percent = (int) (info.getCurBytes() * 100 / info.getTotalBytes());
            if (percent == mLastPercent) {
                return;
            }
            mLastPercent = percent;
            final DownloadShortInfo shortInfo = shortInfo(info);
            post(() -> {
                for (DownloadStatusChangeListener listener : mStatusChangeListeners.values()) {
                    listener.onDownloadActive(shortInfo, percent);
                }
            });
        }

        @Override
        public void onSuccessed(final DownloadInfo info) {
            final DownloadShortInfo shortInfo = shortInfo(info);
            post(() -> {
                for (DownloadStatusChangeListener listener : mStatusChangeListeners.values()) {
                    listener.onDownloadFinished(shortInfo);
                }
                AppInstallUtils.startInstall(info);
            });
            DownloadDispatcher.getInstance().notifyDownloadFinished(info, info.getPackageName());
        }

        @Override
        public void onFailed(final DownloadInfo info, BaseException e) {
            final DownloadShortInfo shortInfo = shortInfo(info);
            post(() -> {
                for (DownloadStatusChangeListener listener : mStatusChangeListeners.values()) {
                    listener.onDownloadFailed(shortInfo);
                }
            });
            DownloadDispatcher.getInstance().notifyDownloadFailed(info, e, info.getPackageName());
        }
    }

    @Override
    public void cancelDownload(boolean force) {
        if (mDownloadInfo == null) {
            return;
        }
        Downloader.getInstance(context()).cancel(mDownloadInfo.getId());
        DownloadDispatcher.getInstance().notifyDownloadCanceled(mDownloadInfo);
        if (force) {
            new File(mDownloadInfo.getTargetFilePath()).delete();
            mDownloadInfo = null;
        }
    }

    @Override
    public boolean isBind() {
        return mBind;
    }

    @Override
    public boolean isDownloadStarted() {
        return mDownloadInfo != null && (DownloadStatus.isDownloading(mDownloadInfo.getStatus())
                || mDownloadInfo.getStatus() == DownloadStatus.SUCCESSED);
    }

    @Override
    public long getDownloadAdId() {
        return mModelId;
    }

    @Override
    public long getLastWorkTime() {
        return mLastWorkTime;
    }

    @Override
    public boolean isSupportSilentDownload() {
        return false;
    }

    @Override
    public void resetHandlerInfo() {
        mStatusChangeListeners.clear();
        mContext = null;
        mDownloadModel = null;
        mDownloadController = null;
        mDownloadEventConfig = null;
        mItemClickListener = null;
        mDownloadButtonClickListener = null;
        mModelId = 0;
        mDownloadInfo = null;
    }
}
