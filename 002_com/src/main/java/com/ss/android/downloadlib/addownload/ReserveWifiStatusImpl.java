package com.ss.android.downloadlib.addownload;

import com.ss.android.socialbase.appdownloader.depend.IReserveWifiStatusListener;

/** Registered with AppDownloader for downloads reserved until Wi-Fi. */
public class ReserveWifiStatusImpl implements IReserveWifiStatusListener {
}
