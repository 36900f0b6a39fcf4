package com.ralrino;

/** Bytes moved since boot over wifi and over mobile data. */
public class NetworkInfo2 {

    private final long wifiBytes;
    private final long mobileBytes;

    public NetworkInfo2(long wifiBytes, long mobileBytes) {
        this.wifiBytes = wifiBytes;
        this.mobileBytes = mobileBytes;
    }

    public long getWifiBytes() {
        return wifiBytes;
    }

    public long getMobileBytes() {
        return mobileBytes;
    }
}
