package com.ss.android.downloadlib.addownload.model;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

/** One ad's model with its event config and controller, as ModelManager.getModelBox hands them out. */
public class ModelBox {
    public long id;
    public DownloadModel model;
    public DownloadEventConfig event;
    public DownloadController controller;
}
