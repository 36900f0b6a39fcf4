// Stands in for the downloader core (com.ss.android.socialbase), which is not served:  the task table and the transfer itself, done over plain HttpURLConnection.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.depend.IDownloadCacheSyncStatusListener;
import com.ss.android.socialbase.downloader.depend.IDownloadCompleteHandler;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Downloader {
    private static volatile Downloader sInstance;
    private final Map<Integer, DownloadInfo> mInfos = new ConcurrentHashMap<>();
    private final Map<Integer, IDownloadNotificationEventListener> mNotificationListeners = new ConcurrentHashMap<>();
    private final List<IDownloadCacheSyncStatusListener> mCacheSyncListeners = new CopyOnWriteArrayList<>();
    private final List<IDownloadCompleteHandler> mCompleteHandlers = new CopyOnWriteArrayList<>();

    /** The context given last is the one the downloader core works with. */
    public static Downloader getInstance(Context context) {
        DownloadComponentManager.setAppContext(context);
        if (sInstance == null) {
            synchronized (Downloader.class) {
                if (sInstance == null) {
                    sInstance = new Downloader();
                }
            }
        }
        return sInstance;
    }

    /** A step run on each finished file that it wants, before the download is reported successful. */
    public void addDownloadCompleteHandler(IDownloadCompleteHandler handler) {
        if (handler != null && !mCompleteHandlers.contains(handler)) {
            mCompleteHandlers.add(handler);
        }
    }

    public void registerDownloadCacheSyncListener(IDownloadCacheSyncStatusListener listener) {
        if (listener != null) {
            mCacheSyncListeners.add(listener);
        }
    }

    public void setDownloadNotificationEventListener(int id, IDownloadNotificationEventListener listener) {
        mNotificationListeners.put(id, listener);
    }

    public IDownloadNotificationEventListener getDownloadNotificationEventListener(int id) {
        return mNotificationListeners.get(id);
    }

    public DownloadInfo getDownloadInfo(int id) {
        return mInfos.get(id);
    }

    public DownloadInfo getDownloadInfo(String url, String savePath) {
        for (DownloadInfo info : mInfos.values()) {
            if (info.getUrl().equals(url) && info.getSavePath().equals(savePath)) {
                return info;
            }
        }
        return null;
    }

    public List<DownloadInfo> getDownloadInfoList(String url) {
        List<DownloadInfo> result = new ArrayList<>();
        for (DownloadInfo info : mInfos.values()) {
            if (info.getUrl().equals(url)) {
                result.add(info);
            }
        }
        return result;
    }

    public List<DownloadInfo> getUnCompletedDownloadInfosWithMimeType(String mimeType) {
        List<DownloadInfo> result = new ArrayList<>();
        for (DownloadInfo info : mInfos.values()) {
            if (mimeType.equals(info.getMimeType()) && info.getStatus() != DownloadStatus.SUCCESSED) {
                result.add(info);
            }
        }
        return result;
    }

    public void cancel(int id) {
        DownloadInfo info = mInfos.get(id);
        if (info != null && info.getStatus() != DownloadStatus.SUCCESSED) {
            info.setStatus(DownloadStatus.CANCELED);
        }
    }

    /**
     * Starts the transfer on the CPU pool; a task already running for the same url and folder is
     * not started twice. Returns the task id.
     */
    public int download(final DownloadInfo task, final IDownloadListener listener) {
        DownloadInfo running = mInfos.get(task.getId());
        if (running != null && DownloadStatus.isDownloading(running.getStatus())) {
            return running.getId();
        }
        mInfos.put(task.getId(), task);
        task.setStatus(DownloadStatus.PREPARE);
        DownloadComponentManager.getCPUThreadExecutor().execute(() -> transfer(task, listener));
        return task.getId();
    }

    private void transfer(DownloadInfo info, IDownloadListener listener) {
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            info.setStatus(DownloadStatus.START);
            if (listener != null) {
                listener.onStart(info);
            }
            connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new BaseException(1004, "http response code " + code);
            }
            info.setTotalBytes(connection.getContentLengthLong());
            if (info.getMimeType() == null) {
                info.setMimeType(connection.getContentType());
            }
            File dir = new File(info.getSavePath());
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new BaseException(1006, "cannot create " + dir);
            }
            File temp = new File(dir, info.getName() + ".tp");
            info.setStatus(DownloadStatus.RUNNING);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                long done = 0;
                while ((n = in.read(buffer)) != -1) {
                    if (info.getStatus() == DownloadStatus.CANCELED) {
                        temp.delete();
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    info.setCurBytes(done);
                    if (listener != null) {
                        listener.onProgress(info);
                    }
                }
            }
            if (info.getTotalBytes() > 0 && info.getCurBytes() != info.getTotalBytes()) {
                throw new BaseException(1027, "got " + info.getCurBytes() + " of " + info.getTotalBytes() + " bytes");
            }
            info.setTotalBytes(info.getCurBytes());
            File target = new File(info.getTargetFilePath());
            if (!temp.renameTo(target)) {
                throw new BaseException(1038, "cannot rename to " + target);
            }
            for (IDownloadCompleteHandler handler : mCompleteHandlers) {
                if (handler.needHandle(info)) {
                    handler.handle(info);
                }
            }
            info.setDownloadTime(System.currentTimeMillis() - start);
            info.setStatus(DownloadStatus.SUCCESSED);
            if (listener != null) {
                listener.onSuccessed(info);
            }
        } catch (Exception e) {
            info.setStatus(DownloadStatus.FAILED);
            BaseException error = e instanceof BaseException ? (BaseException) e : new BaseException(1000, String.valueOf(e));
            if (listener != null) {
                listener.onFailed(info, error);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
