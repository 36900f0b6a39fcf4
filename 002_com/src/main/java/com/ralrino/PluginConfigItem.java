package com.ralrino;

/**
 * One plugin the plugin-config server lists: the version to download, where from and how
 * (downloadType 0 and 1 download now, 2 only on request, 3 is deferred for pre-download).
 */
public class PluginConfigItem {
    public String mPackageName;
    public int mVersionCode;
    public String mUrl;
    public String mMd5;
    public boolean wifiOnly;
    public String downloadExtra;
    public int downloadType;
    public int minHostVersion;
    public int maxHostVersion;
    public boolean isOffline;
    public boolean isRevert;

    @Override
    public String toString() {
        return mPackageName + ":" + mVersionCode + " (type " + downloadType + ")";
    }
}
