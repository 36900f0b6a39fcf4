/*
 * Runs a self-repeating loop that starts MiraDaemonService and then re-posts itself on a
 * main-thread handler. start applies any settings it is given, starts the service with the
 * toast-hint extra, and schedules the next run in finally, so a failing startService does not
 * break the chain. Each scheduled run calls start(null), which keeps the settings already applied.
 * A later start with isActive false ends the loop, because both start and scheduleRestart return
 * early when enabled is false. The singleton holds these shared settings.
 */
package com.ralrino;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.ralrino.module.daemon.impl.MiraDaemonService;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DaemonManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile DaemonManager instance;
    private boolean enabled = true; //保活开关，默认开启
    private int intervalSeconds = 600; //保活间隔，单位秒
    private boolean toastHint = false; //是否提示Toast，默认不提示
    public static final String IS_TOAST_HINT_KEY = "isToastHint";

    /**
     * Bound to the main looper, so every scheduled restart, and the startService call it makes,
     * runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private DaemonManager() {

    }

    public static DaemonManager getInstance() {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "b5dc21da127a8c1fe1f9c35f4d730f06");
        if (proxy.isSupported) {
            return (DaemonManager) proxy.result;
        }
        // The first check skips locking once the instance exists; the second check, inside the
        // lock, stops two threads from each creating one.
        if (instance == null) {
            synchronized (DaemonManager.class) {
                if (instance == null) {
                    instance = new DaemonManager();
                }
            }
        }

        return instance;
    }

    public void start(DaemonSettings config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, "abcc3908d5028a7c42f107e0faf24031").isSupported) {
            return;
        }
        // Settings are applied before the enabled check, so a config that disables the loop takes
        // effect on this call.
        applyConfig(config);
        if (!enabled) {
            return;
        }
        try {
            Context appContext = SdkCoreData.appContext;

            Intent intent = new Intent(appContext, MiraDaemonService.class);
            intent.putExtra(IS_TOAST_HINT_KEY, toastHint);
            appContext.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Runs on success and on exception alike; scheduleRestart itself returns without
            // posting when enabled is false.
            scheduleRestart();
        }
    }

    public void scheduleRestart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "261f9221c30a6ad1f8c78df66aea7777").isSupported) {
            return;
        }
        if (!enabled) {
            return;
        }
        // The delay is intervalSeconds times 1000 ms, for example 600 gives 600000 ms, or ten
        // minutes.
        mHandler.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b56272b89c255b6979ffdf3fdf0a6986").isSupported) {
                    return;
                }
                // A null config leaves enabled, the interval and the toast hint unchanged, so the
                // loop repeats with its last settings.
                start(null);
            }
        }, intervalSeconds * 1000);
    }

    private void applyConfig(DaemonSettings config) {
        // When config is null, none of the three fields is touched.
        if (config != null) {
            enabled = config.isActive;
            // For example, 5 becomes 20, while 30 stays 30.
            if (config.timeInterval < 20) { //最小间隔20s
                intervalSeconds = 20;
            } else {
                intervalSeconds = config.timeInterval;
            }
            toastHint = config.isToastHint;
        }
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }
}
