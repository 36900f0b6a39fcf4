/*
 * Keeps a process-wide running total that callers raise with add and check with
 * isThresholdReached, which compares it with the limit from ALog.sConfig.xR() and zeroes it once
 * that limit is reached.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.agilelogger.ALog;

public class ThrottleCounter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static long count = 0;

    public static void add(int delta) {
        count += (long) delta;
    }

    public static void reset() {
        count = 0;
    }

    /** Returns true and resets the counter once it reaches the configured limit. */
    public static boolean isThresholdReached() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "48ca4e536e96c31cf27ec3d4696d514f");
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // The test is count >= limit, so the first check at or past the limit resets the total; a
        // negative delta in add lowers it.
        if (count < ALog.sConfig.xR()) {
            return false;
        }
        reset();
        return true;
    }
}
