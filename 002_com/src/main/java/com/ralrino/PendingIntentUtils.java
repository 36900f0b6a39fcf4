package com.ralrino;

import android.app.PendingIntent;

/**
 * Names a PendingIntent for the battery metrics: the package that created it.
 */
public class PendingIntentUtils {

    /** The creator's package name, or "" when it is not known. */
    public static String getInfo(PendingIntent pendingIntent) {
        if (pendingIntent == null) {
            return "";
        }
        String creator = pendingIntent.getCreatorPackage();
        return creator == null ? "" : creator;
    }
}
