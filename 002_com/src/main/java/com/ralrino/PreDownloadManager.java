/*
 * Keeps a cache of plugin jars fetched ahead of need, each identified by its md5. A jar counts as
 * cached once it is renamed into the pre-download directory as <md5>.jar and its version is stored
 * in private preferences under the md5. preDownloadPlugins starts downloads for deferred plugins
 * that are not yet cached, cleanExpiredFiles removes stale files that match no deferred plugin,
 * and loadCachedPlugin hands a cached jar to the host. State is shared through one lazily built
 * singleton and the directory itself, so a jar counts as cached only while both its preference
 * entry and its file exist. Every method except the constructor first offers the call to the
 * Robust patch proxy and returns the patched result when the proxy reports it supported.
 */
package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.Iterator;

public class PreDownloadManager {
    /**
     * Shared by every instance and by the static getInstance, which passes null as the target.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String LOG_TAG =
            "morpheus-" + PreDownloadManager.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile PreDownloadManager instance;
    private static final String SP_NAME = "morpheus_pre_download";
    /**
     * Maps each md5 to the version code of the jar moved into the directory; the methods here only
     * check whether the key is present.
     */
    private SharedPreferences preferences;

    public static PreDownloadManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "37138e6e765ed3328ca2e81bb5a8be39");
        if (result.isSupported) {
            return (PreDownloadManager) result.result;
        }
        // The outer check avoids taking the lock once the instance exists, and the inner check
        // stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (PreDownloadManager.class) {
                if (instance == null) {
                    instance = new PreDownloadManager();
                }
            }
        }
        return instance;
    }

    private PreDownloadManager() {
        // AppContextHolder must already hold a context before the first getInstance call.
        preferences = AppContextHolder.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Moves the downloaded jar into the pre-download directory and, on success,
     * records its version under the md5 key.
     */
    public void markDownloaded(String md5, int versionCode, File jarFilePath) {
        if (PatchProxy.proxy(new Object[]{md5, new Integer(versionCode), jarFilePath}, this, changeQuickRedirect, false,
                "603ebedff5aebeff4ec2d2bf85aabfd3").isSupported) {
            return;
        }
        // The version is stored only after the rename succeeds, so a failed move leaves no entry
        // and isPredownloaded stays false, while the source file stays where it was.
        boolean moveSuccess = moveToPluginDir(md5, jarFilePath);
        if (moveSuccess) {
            preferences.edit().putInt(md5, versionCode).apply();
        }
    }

    public File getJarFile(String md5) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{md5}, this, changeQuickRedirect, false,
                "7f2c1f1fce8948d569cdce12e608bc21");
        if (result.isSupported) {
            return (File) result.result;
        }
        // For md5 "abc" this gives <pre-download path>/abc.jar; hasJarFile and moveToPluginDir
        // build the same name and must stay in step with it.
        String fileName = String.format("%s.jar", md5);
        return new File(DownloadPaths.getPreDownloadPath(), fileName);
    }

    /**
     * A plugin counts as pre-downloaded only if it is recorded in the preferences
     * and its jar file is still present.
     */
    public boolean isPredownloaded(String md5) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{md5}, this, changeQuickRedirect, false,
                "5de5ccfb2dd53a40a5b594f0a16d29e3");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // An entry can outlive its file, for example after cleanExpiredFiles deletes the jar,
        // which leaves the preference entry in place; the stored version is not compared.
        return preferences.contains(md5) && hasJarFile(md5);
    }

    private boolean hasJarFile(String md5) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{md5}, this, changeQuickRedirect, false,
                "f47915c223508f45df8b7c0d16970290");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String fileName = String.format("%s.jar", md5);
        return new File(DownloadPaths.getPreDownloadPath(), fileName).exists();
    }

    private boolean moveToPluginDir(String md5, File sourceFilePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{md5, sourceFilePath}, this, changeQuickRedirect, false,
                "cdc4d90dd84f8ac3cec8ffb7937fe03a");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (sourceFilePath.exists()) {
            String fileName = String.format("%s.jar", md5);
            // renameTo returns false rather than throwing when the move cannot be done, for
            // example across file systems or into a missing directory.
            return sourceFilePath.renameTo(new File(DownloadPaths.getPreDownloadPath(), fileName));
        } else {
            return false;
        }
    }

    public void preDownloadPlugins() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2eb590ac92c18619068bb780ee66be5a").isSupported) {
            return;
        }
        // Holding the PluginUpdateManager class lock stops two calls of this method from scanning
        // and starting downloads at the same time.
        synchronized (PluginUpdateManager.class) {
            MiraLog.d(LOG_TAG, "tryPreDownloadPlugins");
            // Nothing is pre-downloaded while any listed plugin is not yet installed
            Iterator iterator = PluginUpdateManager.getInstance().getPlugins().iterator();
            PluginConfigItem plugin;
            // Each pass checks for the end of the list first, and only reaching the end, which
            // happens at once for an empty list, leads to the deferred downloads.
            do {
                if (!iterator.hasNext()) {
                    for (PluginConfigItem deferred : PluginUpdateManager.getInstance().getDeferredPlugins()) {
                        // Deferred plugins whose jar is already cached are skipped, so repeated
                        // calls do not download them again.
                        if (getInstance().isPredownloaded(deferred.mMd5)) {
                            continue;
                        }
                        MiraLog.d(LOG_TAG,
                                "preDownload plugin : " + deferred.mPackageName + " : " + deferred.mVersionCode);
                        PluginDownloader.getInstance()
                                .download(deferred.mUrl, deferred.mPackageName, deferred.mVersionCode, deferred.mMd5,
                                        deferred.wifiOnly, deferred.downloadExtra, deferred.downloadType, 0);
                    }
                    return;
                }
                plugin = (PluginConfigItem) iterator.next();
            } while (HostContext.isInstalled(plugin.mPackageName, plugin.mVersionCode));
            return;
        }
    }

    /**
     * Deletes files older than one day that do not belong to a deferred plugin.
     */
    public void cleanExpiredFiles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "68798ab4bdc2c50e41a24275963f9a07").isSupported) {
            return;
        }
        String dirPath = DownloadPaths.getPreDownloadPath();
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (!isPluginFile(file.getName())
                    && System.currentTimeMillis() - file.lastModified() > 24 * 3600000) {
                file.delete();
            }
        }
    }

    private boolean isPluginFile(@NonNull String fileName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName}, this, changeQuickRedirect, false,
                "a114ccd34007e20e87efd3671e7dec42");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        for (PluginConfigItem plugin : PluginUpdateManager.getInstance().getDeferredPlugins()) {
            // The match is a substring test, so both abc.jar and any other name containing abc
            // count for md5 abc.
            if (fileName.contains(plugin.mMd5)) {
                return true;
            }
        }
        return false;
    }

    public boolean loadCachedPlugin(@NonNull PluginConfigItem plugin) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false,
                "85dd86c6aae095dc57b15b5159a1d31b");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (PreDownloadManager.getInstance().isPredownloaded(plugin.mMd5)) {
            // The result is true once loadJar returns; false tells the caller no cached jar exists
            // for this md5.
            HostContext.loadJar(PreDownloadManager.getInstance().getJarFile(plugin.mMd5));
            return true;
        }
        return false;
    }
}
