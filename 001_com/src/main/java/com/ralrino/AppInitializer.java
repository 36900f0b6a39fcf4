/*
 * Keeps the application context and a main-looper Handler for other classes in this package. On
 * init it also sends path, package, OS and version strings to NativeBridge.dispatchEvent under
 * integer item ids. init must run first, since getAppContext, runOnMainThread and reportDeviceInfo
 * read the static fields it sets. Afterwards it checks whether one package is installed, then
 * either connects SocketClient on a new thread or calls stopReport.
 */
package com.ralrino;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.gameprotect.NativeBridge;
import com.ss.cgpa.NativeDataHelp;

import java.io.File;

/**
 * 应用初始化器。
 * 负责主线程调度、设备与应用信息上报以及Profiler检测。
 */
public class AppInitializer {

    /** 应用上下文 */
    private static Context appContext;

    /** 主线程Handler */
    private static Handler mainHandler;

    /**
     * 初始化应用初始化器。
     * 保存上下文、创建主线程Handler、上报设备信息并检测Profiler。
     * @param context 应用Context
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        // Reporting runs before the package probe, so the device items are dispatched whether or
        // not that package exists.
        reportDeviceInfo();
        checkProfilerPresence();
    }

    /**
     * 获取应用Context。
     * @return 应用Context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 在主线程执行任务。
     * @param task 要执行的Runnable
     */
    @Deprecated
    public static void runOnMainThread(Runnable task) {
        // On the main thread the task runs inline and has finished when this returns. From any
        // other thread it is only queued, and this method returns before it runs.
        if (isMainThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * 检测Profiler应用是否已安装。
     * 如果已安装则在新线程中通过SocketClient上报游戏包名。
     */
    private static void checkProfilerPresence() {
        try {
            // 检测 com.bytedance.gameprotect.profiler 是否已安装
            appContext.getPackageManager().getPackageInfo("com.bytedance.gameprotect.profiler", 0);
            // The connection is made on a separate thread, which keeps socket work off the calling
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 连接到SocketClient上报游戏包名
                    SocketClient.getInstance().connectTo(appContext.getPackageName());
                }
            }).start();
        } catch (Exception e) {
            // Profiler未安装或检测失败，停止上报
            NativeDataHelp nd = new NativeDataHelp();
            nd.stopReport();
        }
    }

    /**
     * 判断当前线程是否为主线程。
     * @return true=主线程，false=非主线程
     */
    private static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * 上报应用目录、包名、系统版本及应用版本等信息项。
     */
    public static void reportDeviceInfo(){
        ApplicationInfo ai = appContext.getApplicationInfo();
        reportInfoItem(2,appContext.getFilesDir().getAbsolutePath());
        reportInfoItem(3,ai.nativeLibraryDir);
        reportInfoItem(4,ai.sourceDir);
        reportInfoItem(5,ai.packageName);
        reportInfoItem(9,ai.dataDir);
        reportInfoItem(10, String.valueOf(Build.VERSION.SDK_INT));
        reportInfoItem(11,DeviceInfoReader.read());
        reportInfoItem(6,AppInfoUtils.getAppName(appContext));
        reportInfoItem(7,AppInfoUtils.getVersionName(appContext));
        reportInfoItem(8, String.valueOf(AppInfoUtils.getVersionCode(appContext)));
        //外置路径
        if (android.os.Build.VERSION.SDK_INT >= 19 || PermissionChecker2.hasStoragePermission()) {
            // getExternalFilesDir returns null when shared storage is unavailable, so item 12 can
            // be absent from the report.
            File file = appContext.getExternalFilesDir(null);
            if (file != null) {
                reportInfoItem(12, file.getPath());
            }
        }
    }

    /**
     * 上报附加信息项。
     * @param itemId   信息类型
     * @param strValue 信息内容
     */
    private static void reportInfoItem(int itemId, String strValue){
        NativeBridge.dispatchEvent(itemId,strValue);
    }
}
