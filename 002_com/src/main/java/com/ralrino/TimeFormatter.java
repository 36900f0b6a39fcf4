/*
 * Turns an epoch-millisecond timestamp into a short, human-readable label relative to the current
 * clock. formatTime picks the label from isSameYear and DateUtils.isToday: today's times become
 * localized "ago" strings, other times this year become month-day-time, and earlier or later years
 * become a full date. Both public methods first ask PatchProxy whether a registered replacement
 * handles the call, and return its result if so.
 */
package com.ralrino;

import android.content.Context;
import android.text.format.DateUtils;

import com.bytedance.ugame.framework.module.r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeFormatter implements TimeConstants {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Both patterns use the default locale and time zone; they are shared statics reused by every
     * call.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private TimeFormatter() {
    }

    public static String formatTime(Context context, long ms) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Long(ms)}, null, changeQuickRedirect, true,
                "cb5a4e1631b6e81a8c1b1defcc5e05bd");
        // A supported proxy result replaces the whole method body.
        if (result.isSupported) {
            return (String) result.result;
        }
        String res = "";
        long now = System.currentTimeMillis();
        long diff = now - ms;
        if (isSameYear(ms)) {
            if (DateUtils.isToday(ms)) {
                // Counts are whole units by integer division, e.g. 90 minutes ago gives diff
                // 5,400,000 and "1" hour; a future time today has negative diff and falls to
                // just_now.
                if (diff >= HOUR) {
                    // String resource ids are looked up by name at call time through DynamicR.
                    res = context.getString(DynamicR.getResId("hours_ago", "string"),
                            diff / HOUR);
                } else if (diff >= MINUTE) {
                    res = context.getString(DynamicR.getResId("minutes_ago", "string"),
                            diff / MINUTE);
                } else {
                    res = context.getString(DynamicR.getResId("just_now", "string"));
                }
            } else {
                // Earlier today is impossible here, so this covers other days of the current year.
                res = dateTimeFormat.format(ms);
            }
        } else {
            res = dateFormat.format(ms);
        }
        return res;
    }

    public static boolean isSameYear(long anotherMs) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(anotherMs)}, null, changeQuickRedirect, true,
                "83348b59e4b58bd3269a9d95676e663f");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // One Calendar is reused: first set to the given time, then to now, comparing years in the
        // default time zone.
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTimeInMillis(anotherMs);
        int year1 = currentCal.get(Calendar.YEAR);
        currentCal.setTimeInMillis(System.currentTimeMillis());
        int year2 = currentCal.get(Calendar.YEAR);
        return year1 == year2;
    }

}
