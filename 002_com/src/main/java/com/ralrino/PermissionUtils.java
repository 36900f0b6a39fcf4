/*
 * Checks whether the current process, by its own pid and uid, holds a given permission. A null
 * context or an empty name yields false, and write-external-storage has its own shortcut.
 */
package com.ralrino;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

public class PermissionUtils {

  public static boolean hasPermission(Context ctx, String permission) {
    if (null == ctx || TextUtils.isEmpty(permission)) {
      return false;
    }
    int pid = Process.myPid();
    int uid = Process.myUid();
    return (PackageManager.PERMISSION_GRANTED == ctx.checkPermission(permission, pid, uid));
  }

  public static boolean hasWriteStoragePermission(Context context) {
    return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }
}
