/*
 * Reads values by key from the application's own manifest meta-data, using the PackageManager
 * entry for the context's package. Each typed getter funnels through readMetaData and casts the
 * stored object. Every method first lets PatchProxy.proxy supply the result when it reports
 * support.
 */
package com.ralrino;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MetaDataUtil {
  public static ChangeQuickRedirect changeQuickRedirect;

  private static Object readMetaData(Context mContext, String key) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{mContext, key}, null, changeQuickRedirect, true,
        "d4f081d5bf8fefbe3a114ddd8bf28d7d");
    if (result.isSupported) {
      return result.result;
    }
    // A null context gives null for every getter, and 0 from getInt.
    if (mContext == null) {
      return null;
    }

    // Any failure, such as the package lookup failing or the application having no meta-data
    // bundle (a null metaData makes the get throw NullPointerException), is swallowed and ends in
    // the null return below.
    try {
      PackageManager pm = mContext.getPackageManager();
      String pkgName = mContext.getPackageName();
      ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
      return appInfo.metaData.get(key);
    } catch (Exception e) {
    }
    return null;
  }

  public static String getString(Context mContext, String key) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{mContext, key}, null, changeQuickRedirect, true,
        "959dc813110235c55597de7121474c67");
    if (result.isSupported) {
      return (String) result.result;
    }
    // A value stored under another type makes this cast throw ClassCastException.
    return (String) readMetaData(mContext,key);
  }

  public static int getInt(Context mContext, String key) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{mContext, key}, null, changeQuickRedirect, true,
        "2fba67a9ec2006bbc535b7b1ed8d80a5");
    if (result.isSupported) {
      return (Integer) result.result;
    }
    Object value = readMetaData(mContext,key);
    // A missing key maps to 0, so a stored 0 and an absent key can't be told apart.
    return value == null ? 0 : (Integer) value;
  }

  public static Boolean getBoolean(Context mContext, String key) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{mContext, key}, null, changeQuickRedirect, true,
        "0bc3eb323b4bdd1c72e797b079368ce3");
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // The result is boxed, so a missing key gives null rather than false.
    return (Boolean) readMetaData(mContext,key);
  }

  public static Object getObject(Context mContext, String key) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{mContext, key}, null, changeQuickRedirect, true,
        "75a1ca88b6d8128bd2d9e1e5639eb270");
    if (result.isSupported) {
      return result.result;
    }
    return readMetaData(mContext,key);
  }
}
