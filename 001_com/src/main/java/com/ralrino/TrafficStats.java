package com.ralrino;

/** The traffic a page used, as a BaseRecorder's collectTraffic works it out. */
public class TrafficStats {

    private long wifiTraffic;
    private long mobileTraffic;

    public void setWifiTraffic(long wifiTraffic) {
        this.wifiTraffic = wifiTraffic;
    }

    public void setMobileTraffic(long mobileTraffic) {
        this.mobileTraffic = mobileTraffic;
    }

    public long getWifiTraffic() {
        return wifiTraffic;
    }

    public long getMobileTraffic() {
        return mobileTraffic;
    }
}
