/*
 * Reads the app's installed version code and pulls a numeric build number out of a version string;
 * each falls back to 0 when its lookup or parse fails.
 */
package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class VersionUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int getVersionCode(Context ctx) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, "06a0300ec00247569f04442da808a16c");
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        try {
            // Any exception, such as NameNotFoundException, is printed and reported as 0.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Reads the number after the last '_' in the part before the last '.', or 0. */
    public static int parseBuildNumber(String version) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{version}, null, changeQuickRedirect, true, "50006fd37a3f35229bc397e15b029d6e");
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        int lastDot = version.lastIndexOf(".");
        // e.g. for "8.1.0_123.4" the part before the last dot is "8.1.0_123", whose last '_' piece
        // "123" gives 123. With no dot the piece is "", parseInt fails and 0 is returned. A null
        // version throws NullPointerException, because only the parse is guarded.
        String buildStringPart = lastDot == -1 ? "" : version.substring(0, lastDot);
        String[] parts = buildStringPart.split("_");
        String buildString = parts.length > 0 ? parts[parts.length - 1] : "0";
        try {
            return Integer.parseInt(buildString);
        } catch (Exception e) {
            return 0;
        }
    }
}
