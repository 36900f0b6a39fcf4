/*
 * Schedules an AlarmManager alarm and toggles WebView remote debugging, choosing at class load an
 * API 19 implementation or a fallback. On API 19 and later alarms go through setExact and fall
 * back to the inexact set when setExact is missing or refused with a SecurityException; below 19
 * only set is used and debugging cannot be switched. The static entry points run the PatchProxy
 * check and then forward to the shared IMPL, and exceptions from the platform calls are swallowed
 * rather than reaching the caller.
 */
package com.ralrino;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class WebAlarmCompat {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set in the static initializer: Api19Impl at SDK 19 or above, otherwise BaseImpl.
     */
    static BaseImpl IMPL;

    public static class BaseImpl {
        public static ChangeQuickRedirect changeQuickRedirect;

        private BaseImpl() {
        }

        /**
         * Below API 19 this is a no-op with no PatchProxy check, so the request has no effect.
         */
        public void setWebContentsDebuggingEnabled(boolean isEnabled){

        }

        /**
         * Inexact alarm for pre-19 devices: a null AlarmManager is skipped and any Throwable from
         * set is swallowed, so the caller is never told that no alarm was scheduled.
         */
        public void setAlarm(AlarmManager alarmManager,int type, long triggerAtMillis, PendingIntent pendingIntent){
            if (PatchProxy.proxy(new Object[]{alarmManager, new Integer(type), new Long(triggerAtMillis), pendingIntent},
                    this, changeQuickRedirect, false, "5096458cf127ec1f42c0db301948f080").isSupported) {
                return;
            }
            try {
                if (alarmManager != null) {
                    alarmManager.set(type, triggerAtMillis, pendingIntent);
                }
            }catch (Throwable ex){
            }

        }
    }


    @TargetApi(19)
    public static class Api19Impl extends BaseImpl {
        public static ChangeQuickRedirect changeQuickRedirect;

        private Api19Impl() {
            super();
        }

        @Override
        public void setWebContentsDebuggingEnabled(boolean isEnabled){
            if (PatchProxy.proxy(new Object[]{new Byte(isEnabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                    false, "c101f77ca59e05d29826b116fd649953").isSupported) {
                return;
            }
            try {
                // A static, process-wide switch; only Exception is caught, so failures are ignored
                // while Errors still propagate.
                WebView.setWebContentsDebuggingEnabled(isEnabled);
            } catch (Exception e) {
            }
        }

        @Override
        public void setAlarm(AlarmManager alarmManager,int type, long triggerAtMillis, PendingIntent pendingIntent){
            if (PatchProxy.proxy(new Object[]{alarmManager, new Integer(type), new Long(triggerAtMillis), pendingIntent},
                    this, changeQuickRedirect, false, "4ad7fb277bbfc677861b796c3e373686").isSupported) {
                return;
            }
            // triggerAtMillis is read according to type, e.g. RTC_WAKEUP takes wall-clock
            // milliseconds and ELAPSED_REALTIME takes milliseconds since boot.
            try {
                if (alarmManager != null) {
                    alarmManager.setExact(type, triggerAtMillis, pendingIntent);
                }
            } catch (Throwable th) {

                // A missing setExact method or a denied exact-alarm permission falls back to the
                // inexact set; any other error drops the alarm silently.
                if (th instanceof NoSuchMethodError || th instanceof SecurityException){
                    // The retry repeats the null check and swallows its own failure, so at most
                    // one fallback attempt is made per call.
                    try {
                        if (alarmManager != null) {
                            alarmManager.set(type, triggerAtMillis, pendingIntent);
                        }
                    } catch (Throwable th2) {
                    }
                }
            }
        }
    }

    static {
        // API 19 is where AlarmManager.setExact and WebView.setWebContentsDebuggingEnabled exist.
        if (Build.VERSION.SDK_INT >= 19) {
            IMPL = new Api19Impl();
        } else {
            IMPL = new BaseImpl();
        }
    }


    public static void setWebContentsDebuggingEnabled(boolean isEnabled){
        if (PatchProxy.proxy(new Object[]{new Byte(isEnabled ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true,
                "bd6d82d02f807f62bba378357e6815b0").isSupported) {
            return;
        }
        IMPL.setWebContentsDebuggingEnabled(isEnabled);
    }

    public static void setAlarm(AlarmManager alarmManager,int type, long triggerAtMillis, PendingIntent pendingIntent){
        if (PatchProxy.proxy(new Object[]{alarmManager, new Integer(type), new Long(triggerAtMillis), pendingIntent},
                null, changeQuickRedirect, true, "3ecb75fcd79718013c6bb00699045224").isSupported) {
            return;
        }
        // The arguments pass through unchanged; type and trigger time are not checked here.
        IMPL.setAlarm(alarmManager,type,   triggerAtMillis,   pendingIntent);
    }
}
