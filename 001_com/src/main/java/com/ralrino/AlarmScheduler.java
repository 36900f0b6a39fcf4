/*
 * Schedules and cancels AlarmManager alarms that start a service through a PendingIntent with
 * request code 0 and FLAG_UPDATE_CURRENT. scheduleRepeatingAlarm fires at once and hands the
 * interval to the service, while scheduleOneShotAlarm fires after a delay with a wakeup alarm.
 * Both fall back to AlarmManager.set on SecurityException. cancelAlarm rebuilds an Intent with the
 * same component and action to match what scheduleRepeatingAlarm registered.
 */
package com.ralrino;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AlarmScheduler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static PendingIntent scheduleRepeatingAlarm(Context context, int seconds,
                                               Class<?> receiver, String action) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Integer(seconds), receiver, action}, null, changeQuickRedirect, true, 6322);
        if (proxyResult.isSupported) {
            return (PendingIntent) proxyResult.result;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The interval is converted to milliseconds once, e.g. seconds 30 becomes 30000, and is
        // used both as the long extra and as the pre-19 repeat period.
        Intent intent = buildAlarmIntent(context, receiver, action, seconds * 1000);
        PendingIntent pendingIntent = createServicePendingIntent(context, intent);
        // From API 19 on, an exact one-shot alarm fires right away. The interval travels in the
        // "repeat_internal" extra, so the service can reschedule itself.
        // A denied exact-alarm permission falls back to the inexact set.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                // ELAPSED_REALTIME is not a wakeup type: if the device is asleep, delivery waits
                // until it next wakes, unlike the one-shot alarm below.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), pendingIntent);
            } else if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), pendingIntent);
            } else {
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), seconds * 1000, pendingIntent);
            }
        } catch (SecurityException e) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), pendingIntent);
        }

        return pendingIntent;
    }

    public static void scheduleOneShotAlarm(Context context, long millis, Intent intent) {
        if (PatchProxy.proxy(new Object[]{context, new Long(millis), intent}, null, changeQuickRedirect, true, 6323).isSupported) {
            return;
        }
        // The caller's Intent decides which service starts; millis is a delay from now, e.g. 5000
        // fires about five seconds after the call, and the WAKEUP type lets it wake the device.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createServicePendingIntent(context, intent);
        try {
            // Below API 19 neither branch matches, so no alarm is set on those devices.
            if (Build.VERSION.SDK_INT >= 23) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + millis, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + millis, pendingIntent);
            }
        } catch (SecurityException e) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + millis, pendingIntent);
        }

    }


    public static void cancelAlarm(Context context, int seconds,
                                   Class<?> receiver, String action) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(seconds), receiver, action}, null, changeQuickRedirect, true, 6324).isSupported) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // No extra is added because PendingIntent matching ignores extras; the same component,
        // action and request code 0 find the scheduled one.
        Intent intent = new Intent(context, (Class<?>) receiver);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }


    private static Intent buildAlarmIntent(Context context, Class receiver, String action, long millis) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, receiver, action, new Long(millis)}, null, changeQuickRedirect, true, 6325);
        if (proxyResult.isSupported) {
            return (Intent) proxyResult.result;
        }
        Intent intent = new Intent(context, receiver);
        intent.setAction(action);
        // The interval extra is attached only from API 19 up, where the alarm fires once and the
        // service reschedules from it.
        if (Build.VERSION.SDK_INT >= 23) {
            intent.putExtra("repeat_internal", millis);
        } else if (Build.VERSION.SDK_INT >= 19) {
            intent.putExtra("repeat_internal", millis);
        }
        return intent;
    }

    private static PendingIntent createServicePendingIntent(Context context, Intent intent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, intent}, null, changeQuickRedirect, true, 6326);
        if (proxyResult.isSupported) {
            return (PendingIntent) proxyResult.result;
        }
        // Every PendingIntent here uses request code 0, so intents that differ only in extras
        // share one PendingIntent, and FLAG_UPDATE_CURRENT overwrites the earlier extras with the
        // new ones.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
}
