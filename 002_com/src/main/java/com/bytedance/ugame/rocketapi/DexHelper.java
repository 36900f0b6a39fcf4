/*
 * Coordinates loading of the dex plugin packed in the app's own APK, using a marker file in the
 * cache directory as the handshake with LoadDexActivity. tryLoadPlugin takes the APK's CRC and
 * asks PluginZipVerifier whether loading is needed, then either loads or passes the plugin
 * directory to checkPluginDir. loadPlugin creates the marker, starts LoadDexActivity and blocks
 * while polling until the marker is gone; the activity's callback removes it through removeTmpFile
 * once installation ends. Every public method catches Throwable and only prints the stack trace.
 */
package com.bytedance.ugame.rocketapi;

import android.content.Context;
import android.content.Intent;

import com.bytedance.ralrino.framework.module.network.AppExecutors;
import com.bytedance.ugame.framework.module.network.log.timber.Timber;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.DexInstaller;
import com.ralrino.PluginZipVerifier;

import java.io.File;

/**
 * 对dex插件加载的辅助
 */
public class DexHelper {
    /**
     * Robust redirect hook consulted by each static method before its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public DexHelper() {
    }

    /**
     * Marker file name under getCacheDir(); while it exists, a dex load is taken as in progress.
     */
    private static final String TEMF_FILE = "load_dex.tmp";

    //外部调用接口
    public static void tryLoadPlugin(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "96360ed474783f668fcc8a5ab310a802").isSupported) {
            return;
        }
        // DexInstaller.disabled turns the whole flow off, and a null context also ends it quietly.
        if (context == null || DexInstaller.disabled) {
            return;
        }

        try {
            AppExecutors.getInstance().diskIO();
            // sourceDir is the installed APK path, so the CRC below is that of the app's own
            // archive.
            File zipFile = new File(context.getApplicationInfo().sourceDir);
            long crc = PluginZipVerifier.getZipCrc(zipFile);

            //判断是否需要启动act
            if (!PluginZipVerifier.needLoadPlugin(context, zipFile, crc)) {
                return;
            }

            //校验一次并加载插件
            if (PluginZipVerifier.isZipValid(zipFile)) {
                loadPlugin(context);
            }else{
                File dir = PluginZipVerifier.getPluginDir(zipFile);
                PluginZipVerifier.checkPluginDir(context,dir,crc,1);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉起的Activity
     *
     * @param context
     */
    public static void loadPlugin(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "0fd7a604be33d705208692654ca2d408").isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            // The marker must exist before the activity starts so that isPluginLoaded below sees
            // it and waits.
            creatTmpFile(context);
            Intent intent = new Intent();
            intent.setClass(context, LoadDexActivity.class);
            // NEW_TASK is needed because the context passed in may be the application rather than
            // an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Blocks the calling thread until the marker is deleted or the polling limit is
            // reached; the boolean result is not used here.
            isPluginLoaded(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建临时文件用来指示dex加载
     *
     * @param context
     */
    public static void creatTmpFile(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "33c0efbc3daa7ac3724f9f45bf821991").isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            File file;
            String base = context.getCacheDir().getAbsolutePath();
            file = new File(base, TEMF_FILE);
            // An existing marker is left as is, so repeated calls change nothing.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除临时文件
     *
     * @param context
     */
    public static void removeTmpFile(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "f7494fe966aaea5ae7ceabb104c2c72b").isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            File file;
            String base = context.getCacheDir().getAbsolutePath();
            file = new File(base, TEMF_FILE);
            // A missing marker is not an error; the method just returns.
            if (file.exists()) {
                file.delete();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否完成了dex加载
     *
     * @param context
     */
    public static boolean isPluginLoaded(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "6ea459285eef7cb1fa702fe523a8d6b5");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (context == null) {
            return false;
        }
        try {
            File file;
            String base = context.getCacheDir().getAbsolutePath();
            file = new File(base, TEMF_FILE);
            // Polls every 100 ms and breaks after the 401st sleep, about 40 seconds. The method
            // returns true when the marker disappears and also when the loop breaks; it returns
            // false only for a null context or a thrown exception.
            int i = 0;
            while (true) {
                if (file.exists()) {
                    Thread.currentThread().sleep(100);
                    Timber.i("DexHelper", "sleep count = " + i);
                    if (++i > 400) {
                        break;
                    }
                } else {
                    return true;
                }
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
