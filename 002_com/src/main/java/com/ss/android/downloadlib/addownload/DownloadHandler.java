/*
 * Declares the operations for a handler that receives a context, a download model, controller,
 * event config and listeners, then is bound, handles download status values and can be unbound or
 * cancelled. Every setter returns a DownloadHandler, so configuration calls can be chained.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.OnItemClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;

public interface DownloadHandler {

    DownloadHandler setContext(Context context);

    /**
     * Takes an int id along with the listener, the same kind of int id that onUnbind accepts.
     */
    DownloadHandler addStatusChangeListener(int id,DownloadStatusChangeListener listener);

    DownloadHandler setDownloadModel(DownloadModel downloadModel);

    DownloadHandler setDownloadController(DownloadController downloadController);

    DownloadHandler setDownloadEventConfig(DownloadEventConfig downloadEventConfig);

    DownloadHandler setOnItemClickListener(OnItemClickListener itemClickListener);

    DownloadHandler setDownloadButtonClickListener(IDownloadButtonClickListener downloadButtonClickListener);

    DownloadHandler setModelId(long modelId);

    void onBind();

    boolean onUnbind(int id);

    /**
     * The status arrives as a plain int, so the meaning of each value is settled by
     * implementations and their callers.
     */
    void handleDownload(int downloadStatus);

    void cancelDownload(boolean force);

    boolean isBind();

    boolean isDownloadStarted();

    long getDownloadAdId();

    long getLastWorkTime();

    boolean isSupportSilentDownload();

    void resetHandlerInfo();

}
