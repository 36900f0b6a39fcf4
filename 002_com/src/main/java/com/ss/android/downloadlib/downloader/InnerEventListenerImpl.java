package com.ss.android.downloadlib.downloader;

import com.ss.android.socialbase.downloader.depend.IDownloadEventListener;

public class InnerEventListenerImpl implements IDownloadEventListener {
}
