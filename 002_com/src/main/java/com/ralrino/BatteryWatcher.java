/*
 * Keeps the device's battery charge as a percentage so later calls can read it. The constructor
 * posts receiver registration to the shared worker thread. An inner receiver handles each
 * battery-change broadcast by rescaling the reported level against its scale. It writes the result
 * into the outer instance's field, which getBatteryLevel returns.
 */
package com.ralrino;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BatteryWatcher {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Last computed percentage; it stays 0 until the first battery broadcast has been handled.
     */
    private int batteryLevel;

    public class BatteryReceiver extends BroadcastReceiver {
        public static ChangeQuickRedirect changeQuickRedirect;

        private BatteryReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // When a patch redirect reports isSupported, it takes over the call and the normal
            // handling below is skipped.
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, "087bde73fff0bbf7cf8d3a685a7f0270").isSupported) {
                return;
            }
            // A failure while reading the intent is swallowed, so the previous level stays in
            // place.
            try {
                if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                    int level = intent.getIntExtra("level", 0);
                    int scale = intent.getIntExtra("scale", 100);
                    // The multiply and divide are done in float before truncating, so level 45
                    // with scale 50 gives 4500 / 50 = 90, and missing extras (defaults 0 and 100)
                    // give 0.
                    BatteryWatcher.this.batteryLevel = (int) ((((float) level) * 100.0f) / ((float) scale));
                }
            } catch (Throwable ignored) {
            }
        }
    }

    BatteryWatcher(Context context) {
        // Registration runs on the worker thread instead of the caller's thread, and its failures
        // are logged there, so they do not surface from the constructor.
        WorkerThread.getWorker().post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "062cf3d097ce68420681684718cd5729").isSupported) {
                    try {
                        registerBatteryReceiver(context);
                    } catch (Throwable e) {
                        ErrorLogger.w(e);
                    }
                }
            }
        });
    }

    private void registerBatteryReceiver(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "776e7bcac42b6f88331cc609fe238e30").isSupported) {
            // Battery change is a sticky broadcast, so the new receiver normally gets the current
            // state soon after registering.
            context.registerReceiver(new BatteryReceiver(), new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        }
    }

    public int getBatteryLevel() {
        return this.batteryLevel;
    }
}
