/*
 * Static helpers for the download library. The largest group uses PackageManager to read package
 * name, label, icon, version and signatures from installed apps or from APK archives, and to
 * decide whether an app is installed, current or due for upgrade by comparing version codes and
 * dotted version names. Other helpers compute MD5 and hex strings, check network and storage,
 * format sizes, and wrap small JSON, string and colour operations. Several methods fall back to
 * GlobalInfo.getContext(), so that context must be set before they are called. The only mutable
 * shared state is the cached host package name. Failures are mostly caught and turned into false,
 * null, -1 or an empty string.
 */
package com.ss.android.downloadlib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.ss.android.download.api.config.IDownloadCustomChecker;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.model.DownloadInstallInfo;
import com.ss.android.socialbase.appdownloader.AppDownloadUtils;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.logger.Logger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolUtils {
    public static final String TAG = "ToolUtils";
    /**
     * Threshold for the Euclidean RGB distance in isColorSimilar: two colours closer than 120
     * count as similar.
     */
    private static final double COLOR_MAX = 120;

    /**
     * Returns the smallest value of the form 2^i - 12, for i from 4 to 31, that is at least need.
     * For example, 20 fits 32 - 12 = 20 exactly, while 21 moves up to 64 - 12 = 52. At i = 31 the
     * shift yields Integer.MIN_VALUE, and subtracting 12 wraps to 2147483636. A larger need is
     * returned unchanged.
     */
    public static int idealByteArraySize(int need) {
        for (int i = 4; i < 32; i++) {
            if (need <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }
        return need;
    }

    /**
     * Converts a count of longs to bytes, rounds through idealByteArraySize and converts back. For
     * example, 3 longs is 24 bytes, which rounds to 52 bytes and gives 6 longs after integer
     * division.
     */
    public static int idealLongArraySize(int need) {
        return idealByteArraySize(need * 8) / 8;
    }

    private static Object[] EMPTY = new Object[0];

    private static Object[] sCache = new Object[73];


    /**
     * Lowercase hex digits indexed by a nibble value from 0 to 15.
     */
    final static char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Feeds the file into an MD5 digest in 8 KB chunks and returns 32 lowercase hex characters.
     * Any exception, such as a missing or unreadable file, yields null. The finally block closes
     * the stream on both the success and the failure path.
     */
    public static String md5Hex(File file) {
        FileInputStream inputStream = null;
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            if (digest == null) {
                return null;
            }
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer, 0, buffer.length)) > 0) {
                digest.update(buffer, 0, len);
            }
            return toHexString(digest.digest());
        } catch (Exception ignored) {

        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Null or empty input returns null rather than the digest of empty input. Encoding as UTF-8
     * makes the same text hash the same regardless of the platform default charset.
     */
    public static String md5Hex(String str) {
        try {
            if (str == null || str.length() == 0) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes("UTF-8"));
            return toHexString(digest.digest());
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * A null array fails here with a NullPointerException on b.length, before the explicit null
     * check in the three-argument form is reached.
     */
    public static String toHexString(byte[] b) {
        return toHexString(b, 0, b.length);
    }

    /**
     * Writes two characters per byte, high nibble first. Masking with 0xff turns a negative byte
     * into 0 to 255, so byte -1 becomes 255 and renders as "ff" instead of indexing HEX_CHARS with
     * a negative value.
     */
    public static String toHexString(byte[] b, int offset, int length) {
        if (b == null) {
            throw new NullPointerException("bytes is null");
        }
        if (offset < 0 || offset + length > b.length) {
            throw new IndexOutOfBoundsException();
        }
        char[] buf = new char[length * 2];
        int bufIndex = 0;
        for (int i = 0; i < length; i++) {
            byte c = b[offset + i];
            int bh = (c & 0xff);
            buf[bufIndex++] = HEX_CHARS[bh >> 4];
            buf[bufIndex++] = HEX_CHARS[bh & 0x0F];
        }
        return new String(buf, 0, length * 2);
    }

    /**
     * Forwards to the appdownloader ToolUtils method of the same name, so its handling of
     * odd-length or invalid input is defined there.
     */
    public static String hexToString(String key) {
        return com.ss.android.socialbase.appdownloader.util.ToolUtils.hexToString(key);
    }

    /**
     * A null or empty path is false without touching the filesystem. Otherwise the result is
     * whatever File.exists reports.
     */
    public static boolean exists(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            return file.exists();
        }
        return false;
    }

    /**
     * Gives the same result as exists for every input: false for an empty path, otherwise the
     * File.exists answer.
     */
    public static boolean isDownloadFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * This and the next three JSON helpers forward unchanged to the api module's ToolUtils, so
     * null handling and merge order are defined there.
     */
    public static long optLong(JSONObject jsonObject, String key) {
        return com.ss.android.download.api.utils.ToolUtils.optLong(jsonObject, key);
    }

    public static JSONObject copyJson(JSONObject src, JSONObject dst) {
        return com.ss.android.download.api.utils.ToolUtils.copyJson(src, dst);
    }

    @NonNull
    public static JSONObject copyJson(JSONObject src) {
        return com.ss.android.download.api.utils.ToolUtils.copyJson(src);
    }

    @NonNull
    public static JSONObject mergeJson(JSONObject... jsonObjArr) {
        return com.ss.android.download.api.utils.ToolUtils.mergeJson(jsonObjArr);
    }

    /**
     * Counts only activities that match with MATCH_DEFAULT_ONLY. Any exception, including a null
     * context, is reported as false.
     */
    public static boolean isIntentAvailable(Context mContext, Intent mIntent) {
        try {
            PackageManager pm = mContext.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(mIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            return list != null && !list.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only when an active network exists and reports isAvailable. A null context or manager
     * ends in the catch and gives false.
     */
    public static boolean isNetworkAvailable(Context con) {
        try {
            ConnectivityManager manager = (ConnectivityManager) con
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkinfo = manager.getActiveNetworkInfo();

            if (networkinfo != null && networkinfo.isAvailable()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only when the active, available network is of type TYPE_WIFI. Mobile, absent or failing
     * lookups give false.
     */
    public static boolean isWifi(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkinfo = manager.getActiveNetworkInfo();

            if (networkinfo != null && networkinfo.isAvailable()) {
                return ConnectivityManager.TYPE_WIFI == networkinfo.getType();
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Picks the largest unit whose divisor the size reaches, checking TB down to B. For example,
     * 1536 reaches KB, giving 1.5 and "1.5 KB". Because the last divisor is 1, any size of at
     * least 1 sets result. Zero and negative sizes return "0 B" early.
     */
    public static String bytesToHuman(long size) {
        final long TB = 1024L * 1024L * 1024L * 1024L;
        final long GB = 1024L * 1024L * 1024L;
        final long MB = 1024L * 1024L;
        final long KB = 1024L;
        final long B = 1L;
        long[] dividers = new long[]{TB, GB, MB, KB, B};
        String[] units = new String[]{"TB", "GB", "MB", "KB", "B"};
        if (size < 1) {
            return "0 " + units[units.length - 1];
        }
        String result = null;
        for (int i = 0; i < dividers.length; i++) {
            final long divider = dividers[i];
            if (size >= divider) {
                result = format(size, divider, units[i]);
                break;
            }
        }
        return result;
    }

    /**
     * Divider 1 uses the value directly. The "#.##" pattern keeps at most two fraction digits and
     * drops trailing zeros, so 2.0 prints as "2" and 1.256 as "1.26".
     */
    private static String format(long value, long divider, String unit) {
        double result = divider > 1 ? (double) value / divider : (double) value;
        return new DecimalFormat("#.##").format(result) + " " + unit;
    }

    /**
     * Parses an APK that is not installed. Setting sourceDir and publicSourceDir to the archive
     * path gives loadLabel an APK from which to read the label resource. Returns null when the
     * archive cannot be parsed.
     */
    public static String getAppNameFromApK(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, 0);
        String label = null;
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            appInfo.sourceDir = filePath;
            appInfo.publicSourceDir = filePath;
            label = appInfo.loadLabel(packageManager).toString();
        }
        return label;
    }

    /**
     * Returns null for a null context or empty path, but "" for an archive that does not parse.
     * Callers such as isApkFileInstalled treat both alike through TextUtils.isEmpty.
     */
    public static String getPackageNameFromApk(Context context, String apkPath) {
        if (context == null || TextUtils.isEmpty(apkPath)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            return appInfo.packageName;
        }
        return "";
    }

    /**
     * Looks up the DownloadInfo by the model's download id, then parses the file at its save path
     * and name. A missing record or any Throwable during parsing yields null.
     */
    public static PackageInfo getApkFilePackageInfo(NativeDownloadModel nativeModel) {
        if (nativeModel == null) {
            return null;
        }
        DownloadInfo downloadInfo = Downloader.getInstance(GlobalInfo.getContext()).getDownloadInfo(nativeModel.getDownloadId());
        if (downloadInfo == null) {
            return null;
        }
        try {
            return AppDownloadUtils.parseApkFile(GlobalInfo.getContext(), downloadInfo, downloadInfo.getSavePath(),
                    downloadInfo.getName());
        } catch (Throwable e) {
            return null;
        }
    }


    /**
     * Uses the same sourceDir trick as getAppNameFromApK so the icon is loaded from the
     * uninstalled archive. Icon loading errors are printed and return null.
     */
    public static Drawable getApkIconFromApk(Context context, String apkPath) {
        if (context == null || TextUtils.isEmpty(apkPath)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                return appInfo.loadIcon(pm);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Returns -1 for a null context, an empty name, or a package that is not installed
     * (NameNotFoundException).
     */
    public static int getVersionCode(Context context, String pkgName) {
        int versionCode;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return -1;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            if (packageInfo == null) {
                return -1;
            }
            versionCode = packageInfo.versionCode;
            return versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
            return -1;
        }
    }

    /**
     * Stays null when the inputs are empty or the package is not installed.
     */
    public static Drawable getAppIcon(Context appContext, String pkgName) {
        Drawable icon = null;
        if (appContext != null && !TextUtils.isEmpty(pkgName)) {
            try {
                PackageManager pm = appContext.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
                icon = info.loadIcon(pm);
            } catch (PackageManager.NameNotFoundException ignored) {}
        }
        return icon;
    }

    /**
     * Cached host package name. It is filled on the first getPackageName call that finds a
     * non-null GlobalInfo context, and it is retried on later calls while still empty.
     */
    static private String sPACKAGE_NAME = null;

    public static String getPackageName() {
        if (TextUtils.isEmpty(sPACKAGE_NAME)) {
            if (GlobalInfo.getContext() != null) {
                try {
                    sPACKAGE_NAME = GlobalInfo.getContext().getPackageName();
                } catch (Exception ignored) {}
            }
        }
        return sPACKAGE_NAME;
    }

    /**
     * A null context falls back to the GlobalInfo context. Any lookup failure, including
     * NameNotFoundException, leaves the result false.
     */
    public static boolean isInstalledApp(Context context, String pkgName) {
        boolean installed = false;
        if (context == null) {
            context = GlobalInfo.getContext();
        }
        if (null != context && !TextUtils.isEmpty(pkgName)) {
            PackageManager mPackageManager = context.getPackageManager();
            try {
                PackageInfo pi = mPackageManager.getPackageInfo(pkgName, 0);
                if (pi != null) {
                    installed = true;
                }
            } catch (Exception ignored) {
            }
        }
        return installed;
    }

    public static boolean isInstalledApp(@NonNull String pkgName, int versionCode, @NonNull String versionName) {
        return getInstalledAppInfo(pkgName, versionCode, versionName).isInstall();
    }

    /**
     * An empty name, or a package that getPackageInfo cannot find (the exception is swallowed),
     * returns a fresh default DownloadInstallInfo. An installed package records its version code
     * and NORMAL status. It is marked UPGRADE only when a custom checker is registered, its
     * upgrade checking is on, and isAppNewVersion says the installed build is older than the
     * target.
     */
    public static DownloadInstallInfo getInstalledAppInfo(@NonNull String pkgName, int versionCode, @NonNull String versionName) {
        DownloadInstallInfo downloadInstallInfo = new DownloadInstallInfo();
        if (TextUtils.isEmpty(pkgName)) {
            return downloadInstallInfo;
        }
        try {
            PackageInfo packageInfo = GlobalInfo.getContext().getPackageManager().getPackageInfo(pkgName, 0);
            if (packageInfo != null) {
                downloadInstallInfo.setVersionCode(packageInfo.versionCode);
                downloadInstallInfo.setInstallStatus(DownloadInstallInfo.DOWNLOAD_INSTALL_NORMAL);
                IDownloadCustomChecker mDownloadCustomChecker = GlobalInfo.getDownloadCustomChecker();
                if (null != mDownloadCustomChecker && mDownloadCustomChecker.isOpenUpgradeChecker()) {
                    if (!isAppNewVersion(packageInfo.versionCode, versionCode, packageInfo.versionName, versionName)) {
                        downloadInstallInfo.setInstallStatus(DownloadInstallInfo.DOWNLOAD_INSTALL_UPGRADE);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return downloadInstallInfo;
    }


    /**
     * Like getInstalledAppInfo but returns just the status. It compares versions unconditionally,
     * without the custom checker gate. Failures are printed and leave DEFAULT or NORMAL.
     */
    public static int getInstalledAppStatus(@NonNull String pkgName, int versionCode, @NonNull String versionName) {
        int status = DownloadInstallInfo.DOWNLOAD_INSTALL_DEFAULT;
        if (TextUtils.isEmpty(pkgName)) {
            return status;
        }
        try {
            PackageInfo packageInfo = GlobalInfo.getContext().getPackageManager().getPackageInfo(pkgName, 0);
            if (packageInfo != null) {
                status = DownloadInstallInfo.DOWNLOAD_INSTALL_NORMAL;
                if (!isAppNewVersion(packageInfo.versionCode, versionCode, packageInfo.versionName, versionName)) {
                    status = DownloadInstallInfo.DOWNLOAD_INSTALL_UPGRADE;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Target code 0 with no target name means any installed build counts as new. A positive target
     * code is tried first; if the installed code is lower, the decision falls to the names. For
     * example, current 5/"1.2" against target 6/"1.2" still returns true because compareVersion
     * gives 0, while target 6/"1.3" gives -1 and false. compareVersion's -2 for empty or
     * non-numeric names also reads as not new.
     */
    private static boolean isAppNewVersion(int currentVersionCode, int targetVersionCode, String currentVersionName, String targetVersionName) {
        if (targetVersionCode == 0 && TextUtils.isEmpty(targetVersionName)) {
            return true;
        }
        int r = 0;
        if (targetVersionCode > 0) {
            if (currentVersionCode >= targetVersionCode) {
                return true;
            }
        }
        r = compareVersion(currentVersionName, targetVersionName);
        if (r >= 0) {
            return true;
        }
        return false;
    }

    /**
     * A null model is false. Otherwise the model's package name and target versions are passed to
     * getInstalledAppInfo.
     */
    public static boolean isInstalledApp(NativeDownloadModel nativeModel) {
        if (nativeModel == null) {
            return false;
        }
        return getInstalledAppInfo(nativeModel.getPackageName(), nativeModel.getVersionCode(), nativeModel.getVersionName()).isInstall();
    }

    public static boolean isInstalledApp(DownloadModel downloadModel) {
        if (downloadModel == null) {
            return false;
        }
        return getInstalledAppInfo(downloadModel.getPackageName(), downloadModel.getVersionCode(), downloadModel.getVersionName()).isInstall();
    }

    /**
     * Here "installed" means some activity resolves the intent with MATCH_DEFAULT_ONLY. A null
     * context falls back to the GlobalInfo context.
     */
    public static boolean isInstalledApp(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        if (context == null) {
            context = GlobalInfo.getContext();
        }
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> act_list = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return act_list != null && act_list.size() > 0;
    }

    /**
     * Reads the package name from the archive and checks only that a package of that name is
     * installed. Version codes are not compared.
     */
    public static boolean isApkFileInstalled(Context context, String apkPath) {
        if (context == null || TextUtils.isEmpty(apkPath)) {
            return false;
        }
        String pkgName = getPackageNameFromApk(context, apkPath);
        return !TextUtils.isEmpty(pkgName) && isInstalledApp(context, pkgName);
    }

    public static boolean isInstalledAppNeedUpgrade(@NonNull String pkgName, int versionCode, @NonNull String versionName) {
        return getInstalledAppInfo(pkgName, versionCode, versionName).isNeedUpgrade();
    }

    /**
     * Because of the OR, this is true whenever packageName is installed at any version. The
     * archive check only matters when isInstalledApp is false.
     */
    public static boolean isInstalledPackageMatch(Context context, String apkPath, String packageName) {
        return isPackageMatchApk(context, apkPath, packageName) || isInstalledApp(context, packageName);
    }

    /**
     * True only when the archive exists, parses, declares exactly packageName, and the installed
     * version code equals the archive's. For example, APK code 10 against installed 11 gives
     * false.
     */
    public static boolean isPackageMatchApk(Context context, String apkPath, String packageName) {
        boolean installed = false;
        if (context == null || TextUtils.isEmpty(apkPath) || TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            File apkFile = new File(apkPath);
            if (!apkFile.exists()) {
                return false;
            }

            PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
            if (pi == null) {
                return false;
            }
            if (pi.packageName.equals(packageName)) {
                int packageCode = pi.versionCode;
                PackageInfo installedInfo = null;

                try {
                    installedInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException ignored) {
                }

                if (installedInfo == null) {
                    return false;
                }
                int code = installedInfo.versionCode;
                installed = (packageCode == code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * Takes the package name from the archive itself and is true when the installed version code
     * is at least the archive's. For example, archive 10 with 11 installed gives true, and with 9
     * installed gives false.
     */
    public static boolean isApkInstalled(Context context, String filePath) {
        boolean installed = false;

        if (context == null || filePath == null || TextUtils.isEmpty(filePath)) {
            return false;
        }

        try {
            File apkFile = new File(filePath);
            if (!apkFile.exists()) {
                return false;
            }

            PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
            if (pi != null) {
                String packageName = pi.packageName;
                int packageCode = pi.versionCode;
                PackageInfo installedInfo = null;

                try {
                    installedInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException ignored) {
                }

                if (installedInfo == null) {
                    return false;
                }
                int code = installedInfo.versionCode;
                installed = (packageCode <= code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * Returns null when the package has no launcher activity. Clearing the package leaves the
     * component chosen by getLaunchIntentForPackage to select the activity. NEW_TASK lets the
     * intent be started from a non-activity context.
     */
    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intentToResolve = pm.getLaunchIntentForPackage(packageName);
        if (intentToResolve == null) {
            return null;
        }
        if (!intentToResolve.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intentToResolve.setPackage(null);
        intentToResolve.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intentToResolve.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intentToResolve;
    }

    /**
     * Reads this app's own targetSdkVersion. It stays 0 if the lookup of its own package fails.
     */
    public static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    /**
     * Requests GET_SIGNATURES for an installed package. Any Throwable, including a package that is
     * not installed, is printed and yields null.
     */
    public static Signature[] getSignaturesByPackageName(Context _context, String pkgName) {
        try {
            PackageInfo packageInfo =
                    _context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return null;
            }
            return packageInfo.signatures;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the archive cannot be parsed or reading it throws.
     */
    public static Signature[] getSignaturesByApkFilePath(Context _context, String apkFilePath) {
        try {
            PackageInfo info =
                    _context.getPackageManager().getPackageArchiveInfo(apkFilePath,
                            PackageManager.GET_SIGNATURES); // 获取包的签名信息
            if (info == null) {
                return null;
            }
            return info.signatures;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * The same reference, including both null, matches. If only one side is null, they do not
     * match. Otherwise elements are compared in order, so the same signatures in a different order
     * do not match, and a null element matches only a null element.
     */
    public static boolean isSignatureMatch(Signature[] sig1, Signature[] sig2) {
        if (sig1 == sig2) {
            return true;
        }
        if (sig1 == null || sig2 == null) {
            return false;
        }
        if (sig1.length != sig2.length) {
            return false;
        }
        for (int i = 0; i < sig1.length; i++) {
            if (sig1[i] == null) {
                if (sig2[i] != null) {
                    return false;
                }
            } else if (!sig1[i].equals(sig2[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Passing flags 0 counts any activity that handles ACTION_VIEW for the URI, not only
     * default-category ones. This method has no catch, so a missing GlobalInfo context surfaces as
     * an exception.
     */
    public static boolean isOpenUrlValid(String openUrl) {
        if (TextUtils.isEmpty(openUrl)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
        PackageManager packageManager = GlobalInfo.getContext().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        return !list.isEmpty();
    }

    /**
     * Takes the package of the first resolving activity that has activityInfo. If none resolves,
     * the null name makes isAppActivatedByPKG return false.
     */
    @WorkerThread
    public static boolean isAppActivatedByUrl(String openUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
        PackageManager packageManager = GlobalInfo.getContext().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        String packageName = null;
        for (ResolveInfo activity : list) {
            if (activity.activityInfo != null) {
                Logger.d(TAG, "activity.resolvePackageName-->" + activity.activityInfo.packageName);
                packageName =  activity.activityInfo.packageName;
                break;
            }
        }
        return isAppActivatedByPKG(packageName);
    }

    /**
     * Treats the app as activated when its external data directory was modified after the app's
     * last install or update. For example, lastUpdateTime 1000 with the directory modified at 2000
     * gives true. A package that is not installed gives false.
     */
    @WorkerThread
    public static boolean isAppActivatedByPKG(String packageName) {
        Context context = GlobalInfo.getContext();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (!isInstalledApp(context, packageName)) {
            return false;
        }
        int androidTargetSdkInt = context.getApplicationInfo().targetSdkVersion;
        // With get_ext_dir_mode 0 on API 29 or higher, a host targeting 30 or more, or 29 without
        // legacy storage, answers true without inspecting any directory.
        if (GlobalInfo.getDownloadSettings().optInt("get_ext_dir_mode") == 0 && Build.VERSION.SDK_INT >= 29) {
            if ((androidTargetSdkInt == 29 && !Environment.isExternalStorageLegacy()) || androidTargetSdkInt > 29) {
                return true;
            }
        }
        try {
            File file;
            // Mode 1 on API 29 or higher with target 29 or higher derives the directory from this
            // app's own external files dir. Every other case builds the path under the external
            // storage root.
            if (Build.VERSION.SDK_INT >= 29 &&
                    context.getApplicationInfo().targetSdkVersion >= 29 &&
                    GlobalInfo.getDownloadSettings().optInt("get_ext_dir_mode") == 1) {
                file = getExtDir(context, packageName);
            } else {
                file = new File(Environment.getExternalStorageDirectory().getPath(), "android/data/" + packageName);
            }
            if (!file.exists()) {
                return false;
            }
            long lastModifiedTime = FileUtils.getLastModifiedTime(file);
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return packageInfo.lastUpdateTime < lastModifiedTime;
            } else {
                return false;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // Reached only when an exception was caught, so a failed lookup counts as activated.
        return true;
    }

    /**
     * getExternalFilesDir(null) is normally Android/data/<own package>/files. Its parent's parent
     * is the shared Android/data root, so the result is the sibling directory <root>/<pkgName>.
     */
    public static File getExtDir(Context context, String pkgName) {
        String dir = null;
        File file = null;
        File f = context.getExternalFilesDir(null).getParentFile();
        if (f != null) {
            dir = f.getParent();
        }
        file = new File(dir + File.separator + pkgName);
        Logger.d(TAG, "getExtDir: file.toString()-->" + file.toString());
        return file;
    }


    /**
     * Adding 0.5 before truncation rounds positive results to the nearest pixel. For example, 10
     * dp at density 2.75 is 27.5, which becomes 28.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dp2px with the same rounding. For example, 100 px at density 2.75 is 36.36, which
     * becomes 36.
     */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * Forcing alpha to 0xFF means only RGB is compared, so colours differing only in alpha have
     * distance 0. For example, pure red against 0xFF3232 gives sqrt(50² + 50²) ≈ 70.7, which is
     * below 120 and so similar.
     */
    public static boolean isColorSimilar(int c1, int c2) {
        if (c1 == c2) {
            return true;
        } else {
            c1 |= 0xFF000000;
            c2 |= 0xFF000000;
            int dr = Color.red(c1) - Color.red(c2);
            int dg = Color.green(c1) - Color.green(c2);
            int db = Color.blue(c1) - Color.blue(c2);
            return Math.sqrt(dr * dr + dg * dg + db * db) < COLOR_MAX;
        }
    }

    /**
     * The same type string names both the key algorithm and the Mac, for example "HmacSHA256". An
     * unknown name throws from Mac.getInstance.
     */
    public static byte[] encryptHmac(byte[] data, byte[] key, String type) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(key, type);
        Mac mac = Mac.getInstance(type);
        mac.init(secretKey);
        return mac.doFinal(data);
    }

    /**
     * Hashes data in one update with the named MessageDigest algorithm, for example "SHA-256". An
     * unknown name throws.
     */
    public static byte[] encryptSHA(byte[] data, String type) throws Exception {
        MessageDigest sha =  MessageDigest.getInstance(type);
        sha.update(data);
        return sha.digest();
    }

    /**
     * Size 0 returns "" even for null input. Null or empty input is otherwise returned unchanged.
     * Longer input keeps its first size characters, so "abcdef" with 3 gives "abc".
     */
    public static String getFixLengthString(String input, int size) {
        if (size == 0) {
            return "";
        }
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        if (input.length() > size) {
            return input.substring(0, size);
        }
        return input;
    }

    /**
     * A null exception is false. Codes 1023, 1036, 1039 and 1040 need the exact ENOSPC text in the
     * message, so a null or empty message for them gives false.
     */
    public static boolean isNoSpaceLeftStatus(BaseException e) {
        if (e == null) {
            return false;
        }
        int errorCode = e.getErrorCode();
        String errorMsg = e.getMessage();
        // 1006 and 1052 always mean no space; the file-operation codes only when the message says ENOSPC
        if (errorCode != 1006 &&
                errorCode != 1052 &&
                ((errorCode != 1023 &&
                        errorCode != 1039 &&
                        errorCode != 1040 &&
                        errorCode != 1036) ||
                        TextUtils.isEmpty(errorMsg) ||
                        !errorMsg.contains("ENOSPC (No space left on device)"))) {
            return false;
        }
        return true;
    }

    /**
     * Matches case-sensitively on two fixed prefixes, one http and one https. Any other URL is
     * passed on to isGameUrl.
     */
    public static boolean isCdnUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http://ad.vendor.example/advertiser_package/")) {
            return true;
        }
        if (url.startsWith("https://ad.vendor.example/advertiser_package/")) {
            return true;
        }
        return isGameUrl(url);
    }

    /**
     * Case-sensitive prefix check against the http and https forms of one host.
     */
    public static boolean isGameUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http://game-cdn.vendor.example/")) {
            return true;
        }
        if (url.startsWith("https://game-cdn.vendor.example/")) {
            return true;
        }
        return false;
    }

    /**
     * Compares dot-separated integer segments and returns 1, 0 or -1. It returns -2 for empty
     * input or when any parsed segment is not an integer. For example, "1.10" against "1.9" gives
     * 10 - 9 > 0, so 1. The equals shortcut runs before parsing, so "1.a" against "1.a" gives 0.
     */
    public static int compareVersion(String version1, String version2) {
        try {
            if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
                return -2;
            }
            if (version1.equals(version2)) {
                return 0;
            }
            String[] versionArr1 = version1.split("\\.");
            String[] versionArr2 = version2.split("\\.");
            int idx = 0;
            int minLength = Math.min(versionArr1.length, versionArr2.length);
            int diff = 0;
            // diff is assigned inside the condition, so the loop stops at the first unequal
            // segment with that difference kept.
            while (idx < minLength
                    && (diff = Integer.parseInt(versionArr1[idx]) - Integer.parseInt(versionArr2[idx])) == 0) {
                ++idx;
            }
            if (diff != 0) {
                return diff > 0 ? 1 : -1;
            } else {
                // Equal common prefix: a longer version is greater only if an extra segment is
                // above zero. So "1.2.0" equals "1.2", while "1.2.1" is greater than "1.2".
                for (int i = idx; i < versionArr1.length; i++) {
                    if (Integer.parseInt(versionArr1[i]) > 0) {
                        return 1;
                    }
                }

                for (int i = idx; i < versionArr2.length; i++) {
                    if (Integer.parseInt(versionArr2[i]) > 0) {
                        return -1;
                    }
                }
                return 0;
            }
        } catch (Exception e) {
            return -2;
        }

    }

    /**
     * Returns the first non-empty argument, or the literal "ERROR" when all are null or empty.
     */
    public static String getNotEmptyStr(String... vars) {
        for (String var : vars) {
            if (!TextUtils.isEmpty(var)) {
                return var;
            }
        }
        return "ERROR";
    }

    /**
     * Returns "" for a null context, an empty path, a missing file or an archive that cannot be
     * parsed. It returns a package name only when getPackageArchiveInfo succeeds.
     */
    public static String getDownloadAppPackageName(Context context, String path) {
        String pkgName = "";
        if (context == null || TextUtils.isEmpty(path)) {
            return pkgName;
        }
        try {
            File f = new File(path);
            if (!f.exists()) {
                return pkgName;
            }
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(f.getAbsolutePath(), 0);
            if (packageInfo != null) {
                return packageInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgName;
    }

    /**
     * Returns the first non-null argument. It throws IllegalArgumentException both when the array
     * itself is null and when every element is null.
     */
    public static @NonNull
    <T> T getNonNull(T... args) {
        if (args == null) {
            throw new IllegalArgumentException("args is null");
        }
        for (T arg : args) {
            if (arg != null) {
                return arg;
            }
        }
        throw new IllegalArgumentException("args is null");
    }


    /**
     * Binary size multiples: each constant is 1024 times the previous one.
     */
    private static final long K = 1024L;
    private static final long M = K * K;
    private static final long G = M * K;
    private static final long T = G * K;


    /**
     * Measures free space on the external storage root through getAvailableSpaceBytes.
     */
    public static long getExternalAvailableSpaceBytes() {
        return getAvailableSpaceBytes(Environment.getExternalStorageDirectory());
    }

    /**
     * Returns -1 for a null directory or when DownloadUtils throws. Otherwise it returns the value
     * DownloadUtils reports.
     */
    public static long getAvailableSpaceBytes(File targetFileDir) {
        long availableSpaceBytes = -1L;
        if (targetFileDir == null) {
            return availableSpaceBytes;
        }
        try {
            availableSpaceBytes = DownloadUtils.getAvailableSpaceBytes(targetFileDir.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableSpaceBytes;
    }

    /**
     * API 18 and above uses getTotalBytes. Older versions cast to long before multiplying, because
     * 4,000,000 blocks × 4096 bytes overflows an int. Any Throwable leaves -1.
     */
    public static long getTotalSpaceBytes(File file) {
        long totalBytes = -1L;
        if (file == null) {
            return totalBytes;
        }
        try {
            StatFs stat = new StatFs(file.getAbsolutePath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                totalBytes = stat.getTotalBytes();
            } else {
                totalBytes = (long) stat.getBlockCount() * stat.getBlockSize();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return totalBytes;
    }

    /**
     * A thread without a Looper has a null myLooper, so it is reported as not the main thread.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * A fresh Throwable captures the caller's stack, so the report shows where this unexpected
     * path was reached.
     */
    public static void ensureNotReachHere() {
        ensureNotReachHere(new Throwable());
    }

    /**
     * Renders the stack as text, wraps it in a BaseException with code 1, and sends it to the
     * monitor listener with a null model.
     */
    public static void ensureNotReachHere(@NonNull Throwable e) {
        String msg = printStackTrace(e);
        BaseException baseException = new BaseException(1, msg);

        GlobalInfo.getMonitorListener().onAppDownloadMonitorSend(null, baseException, 1);
    }

    /**
     * Null input, or a failure while printing, returns null instead of throwing.
     */
    public static String printStackTrace(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        try {
            StringWriter sw = new StringWriter();
            throwable.printStackTrace(new PrintWriter(sw));
            return sw.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null object or an empty key is ignored. putOpt stores nothing when value is null. A
     * JSONException, such as one for a NaN number, is printed rather than thrown.
     */
    public static void safePut(JSONObject jsonObject, String key, Object value) {
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            try {
                jsonObject.putOpt(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans up to 20 running tasks and moves to the front each one whose top activity belongs to
     * this package, with MOVE_TASK_WITH_HOME. Any failure, including a missing permission or a
     * null topActivity, is printed and ignored.
     */
    public static void tryMoveAppToFront() {
        try {
            ActivityManager activityManager = (ActivityManager) GlobalInfo.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(20);
            for (ActivityManager.RunningTaskInfo taskInfo : tasks) {
                if (GlobalInfo.getContext().getPackageName().equals(taskInfo.topActivity.getPackageName())) {
                    activityManager.moveTaskToFront(taskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
