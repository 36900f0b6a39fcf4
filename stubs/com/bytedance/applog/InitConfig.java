/* Stand-in for the AppLog analytics SDK (com.bytedance.applog), which no registry serves: the members the project calls. */
package com.bytedance.applog;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.bytedance.applog.network.INetworkClient;

/** What AppLog.init is given: the app id, the channel, the network client and the server region. */
public class InitConfig {
    private final String aid;
    private final String channel;
    private INetworkClient networkClient;
    private UriConfig uriConfig = UriConfig.forRegion(0);
    private boolean autoStart;
    private boolean enablePlay;
    private String version = "";
    private int versionCode;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setNetworkClient(INetworkClient networkClient) {
        this.networkClient = networkClient;
    }

    public void setUriConfig(int region) {
        this.uriConfig = UriConfig.forRegion(region);
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    public INetworkClient getNetworkClient() {
        return networkClient;
    }

    public UriConfig getUriConfig() {
        return uriConfig;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /** Reads the app's version from its package, as AppLog.init does. */
    void readVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName == null ? "" : info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            // an app without package info keeps the empty version
        }
    }
}
