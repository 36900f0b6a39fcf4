package com.ss.android.downloadlib;

import com.ss.android.download.api.DownloadConfigure;

/** The configuration TTDownloader hands out; hosts read the download settings through GlobalInfo. */
public class DownloadConfigureImpl implements DownloadConfigure {
}
