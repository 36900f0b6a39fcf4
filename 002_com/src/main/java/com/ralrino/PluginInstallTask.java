package com.ralrino;

import java.io.File;

/**
 * One plugin APK waiting in PluginManager's install queue: the file, the package and version read from it, and
 * its priority (the queue takes the larger value first; installPluginApk sets 3 or 1).
 */
public class PluginInstallTask {
    public File apkFile;
    public String mPackageName;
    public int mVersionCode;
    public int priority;

    @Override
    public String toString() {
        return "PluginInstallTask{" + mPackageName + ":" + mVersionCode + ", " + apkFile + ", priority=" + priority + "}";
    }
}
