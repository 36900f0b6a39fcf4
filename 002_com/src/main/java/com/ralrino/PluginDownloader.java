package com.ralrino;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the plugin packages the config lists, checks them against their MD5 and hands them
 * on: a deferred one (download type 3) to PreDownloadManager, the others to the plugin manager
 * to install. Each outcome goes to PluginStateDispatcher (status 2 downloading, 3 downloaded,
 * 6 failed).
 */
public final class PluginDownloader {
    private static final String TAG = "morpheus-download";
    private static final PluginDownloader INSTANCE = new PluginDownloader();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static PluginDownloader getInstance() {
        return INSTANCE;
    }

    public void download(String url, String packageName, int versionCode, String md5, boolean wifiOnly,
                         String extra, int downloadType, int downloadMode) {
        downloadWithCallback(url, packageName, versionCode, md5, wifiOnly, extra, downloadType, downloadMode, null);
    }

    public void downloadWithCallback(final String url, final String packageName, final int versionCode,
                                     final String md5, final boolean wifiOnly, String extra, final int downloadType,
                                     final int downloadMode, final PluginConfigCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code = fetch(url, packageName, versionCode, md5, wifiOnly, downloadType);
                if (code != 0 && callback != null) {
                    callback.onFailed(code);
                }
            }
        });
    }

    /** 0 when the package was fetched and handed on, else the error code dispatched. */
    private int fetch(String url, String packageName, int versionCode, String md5, boolean wifiOnly, int downloadType) {
        Context context = HostContext.getAppContext();
        if (wifiOnly && !HttpClient.isWifi(context)) {
            return fail(packageName, versionCode, -6, "waiting for wifi", null);
        }
        PluginState state = new PluginState(packageName, versionCode, 2);
        PluginStateDispatcher.getInstance().dispatch(state);
        try {
            HttpResponse response = HttpClient.request("GET", url, null, null, null, null);
            if (response.statusCode != 200) {
                return fail(packageName, versionCode, -3, "HTTP " + response.statusCode + " for " + url, null);
            }
            byte[] bytes = response.rawBody;
            String actual = md5(bytes);
            if (md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(actual)) {
                return fail(packageName, versionCode, -4, "md5 " + actual + " differs from " + md5, null);
            }
            File dir = new File(DownloadPaths.getStoragePath());
            dir.mkdirs();
            File file = new File(dir, packageName + "_" + versionCode + (downloadType == 3 ? ".jar" : ".apk"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            PluginState done = new PluginState(packageName, versionCode, 3);
            done.setTotalBytesToDownload(bytes.length);
            done.setBytesDownloaded(bytes.length);
            done.setDownloadTime(System.currentTimeMillis());
            PluginStateDispatcher.getInstance().dispatch(done);
            PluginDownloadStore.getInstance().record(packageName, versionCode, PluginDownloadStore.STATUS_DOWNLOADED);
            PluginDownloadStore.getInstance().save();
            MiraLog.i(TAG, packageName + ":" + versionCode + " downloaded, " + bytes.length + " bytes");
            if (downloadType == 3) {
                PreDownloadManager.getInstance().markDownloaded(md5, versionCode, file);
            } else {
                final File apk = file;
                InstallScheduler.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        PluginManager.getInstance().installPluginApk(apk);
                    }
                });
            }
            return 0;
        } catch (Exception e) {
            return fail(packageName, versionCode, -100, "download failed: " + url, e);
        }
    }

    private int fail(String packageName, int versionCode, int code, String message, Exception e) {
        MiraLog.w(TAG, packageName + ":" + versionCode + " " + message);
        PluginState state = new PluginState(packageName, versionCode, 6);
        state.setErrorCode(code);
        state.setException(e != null ? e : new RuntimeException(message));
        PluginStateDispatcher.getInstance().dispatch(state);
        return code;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
