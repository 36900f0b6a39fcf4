/*
 * Answers runtime permission queries against an application Context stored by setAppContext; until
 * that call, every check returns false.
 */
package com.ralrino;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker2 {

    private static Context appContext;

    public static void setAppContext(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity is not held;
        // a null argument throws NullPointerException.
        appContext = context.getApplicationContext();
    }

    public static boolean hasPermission(String permission) {
        if (appContext == null) {
            return false;
        }
        // Any result other than PERMISSION_DENIED counts as granted.
        if (PackageManager.PERMISSION_DENIED == ContextCompat
                .checkSelfPermission(appContext, permission)) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean hasStoragePermission() {
        return hasPermission("android.permission.READ_EXTERNAL_STORAGE");
    }

}
