package com.ss.android.downloadlib.downloader;

import com.ss.android.socialbase.appdownloader.depend.IAppDownloadDepend;

public class NewDownloadDepend implements IAppDownloadDepend {
}
