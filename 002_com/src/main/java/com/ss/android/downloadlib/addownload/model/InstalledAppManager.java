/*
 * Keeps one process-wide list of recently added installed apps, read from the PackageManager, and
 * matches them against a download model to decide which newly installed app belongs to a download.
 * add appends entries stamped with the current time, and each query first calls checkExpireTime,
 * which drops entries older than thirty minutes from the head of the list.
 * checkIfHijackedByAnotherInstalledApp tries six match rules in priority order and pairs the
 * winning entry with the error code at the same index. Most methods first ask the Robust proxy,
 * whose result replaces the method body when isSupported is set.
 */
package com.ss.android.downloadlib.addownload.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.utils.ToolUtils;

import java.util.Iterator;
import java.util.LinkedList;

public class InstalledAppManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 通用包名段, 模糊匹配包名时不计入匹配数
     */
    private static final String[] PKG_NAME_FUZZY_MATCH_EXCLUDES = new String[] {"com", "android", "ss"};
    /**
     * 劫持错误码, 顺序需要跟匹配规则的下标一致
     */
    private static final int[] INSTALL_FINISH_HIJACK_ERROR_CODES = new int[] {
            3101,
            3102,
            3103,
            3201,
            3202,
            3203,
    };
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile InstalledAppManager sInstance;
    /**
     * Ordered oldest first because add appends at the tail; the list itself is the lock object for
     * reads and writes.
     */
    private final LinkedList<AppInfo> mApkList = new LinkedList<>();
    /**
     * Thirty minutes, which is 1,800,000 milliseconds.
     */
    private static final long EXPIRE_TIME = 30 * 60 * 1000L;

    private InstalledAppManager() {
    }

    public static InstalledAppManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "948293046f7ceded937b36810aa2a9e5");
        if (result.isSupported) {
            return (InstalledAppManager) result.result;
        }
        // Checked again inside the lock so two threads racing past the first check create only one
        // instance.
        if (sInstance == null) {
            synchronized (InstalledAppManager.class) {
                if (sInstance == null) {
                    sInstance = new InstalledAppManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 该函数会检测所有条目是否过期, 如过期则会给删除. 因此会有O(N)的时间复杂度, 谨慎调用.
     * @param pkgName 要添加的包名
     */
    public void add(String pkgName) {
        if (PatchProxy.proxy(new Object[]{pkgName}, this, changeQuickRedirect, false,
                "3583a6ca8155c7ddde6b4c47476c6732").isSupported) {
            return;
        }
        // check过期, 因为可能没有及时删除
        checkExpireTime();
        // Pruning still runs for an empty name, but nothing is added.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        // A null result means the package could not be read, so no entry is stored.
        AppInfo appInfo = createApkInfo(pkgName);
        if (appInfo == null) {
            return;
        }
        synchronized (mApkList) {
            // Duplicates are allowed; a second add of the same package appends another entry with
            // a newer time.
            mApkList.add(appInfo);
        }
    }

    /**
     * 该函数会检测所有条目是否过期, 如过期则会给删除. 因此会有O(N)的时间复杂度, 谨慎调用.
     * @param pkgName 要查找的包名
     */
    public AppInfo get(String pkgName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pkgName}, this, changeQuickRedirect, false,
                "be0ed876be7ed3a6b95eae9dbf4df9f3");
        if (result.isSupported) {
            return (AppInfo) result.result;
        }
        // check过期, 因为可能没有及时删除
        checkExpireTime();
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        synchronized (mApkList) {
            // Returns the first, and so the oldest, unexpired entry with this exact package name.
            for (AppInfo appInfo : mApkList) {
                if (pkgName.equals(appInfo.pkgName)) {
                    return appInfo;
                }
            }
        }
        return null;
    }

    /**
     * 该函数会检测所有条目是否过期, 如过期则会给删除. 因此会有O(N)的时间复杂度, 谨慎调用.
     */
    @Nullable
    public AppInfo peek() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "2cca44d5319371dd054f9d09f5fd13eb");
        if (result.isSupported) {
            return (AppInfo) result.result;
        }
        // check过期, 因为可能没有及时删除
        checkExpireTime();
        synchronized (mApkList) {
            // Returns the head, which is the oldest unexpired entry, or null when the list is
            // empty.
            return mApkList.peek();
        }
    }

    /**
     * 删除指定的条目, 若存在同名条目, 会把第一个找到的条目删掉
     * 该函数会检测所有条目是否过期, 如过期则会给删除. 因此会有O(N)的时间复杂度, 谨慎调用.
     * @param pkgName 要删除的包名
     */
    public void remove(String pkgName) {
        if (PatchProxy.proxy(new Object[]{pkgName}, this, changeQuickRedirect, false,
                "ed8863e591235235783e0d47f295798a").isSupported) {
            return;
        }
        // check过期, 因为可能没有及时删除
        checkExpireTime();
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        synchronized (mApkList) {
            Iterator<AppInfo> it = mApkList.iterator();
            while (it.hasNext()) {
                AppInfo appInfo = it.next();
                // Only the first, oldest match is removed; later duplicates stay in the list.
                if (pkgName.equals(appInfo.pkgName)) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * 获取有效期内指定下载任务最新安装的应用信息
     */
    @Nullable
    public AppInfo getLatestInstalledApp(@Nullable NativeDownloadModel model) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false,
                "bc11a89d07a4ca69e9f276854e77e1da");
        if (result.isSupported) {
            return (AppInfo) result.result;
        }

        if (model == null) {
            return null;
        }

        checkExpireTime();

        synchronized (mApkList) {
            for (AppInfo appInfo : mApkList) {
                // The comparison is strict, so an entry stamped at exactly the jump time is
                // skipped. Because the list is oldest first, the earliest entry added after the
                // jump is returned.
                if (appInfo.installedTime > model.getJumpInstallTime()) {
                    // 在记录的应用安装列表中找到了对应的任务的信息，直接返回
                    return appInfo;
                }
            }
        }

        return null;
    }

    /**
     * 若在有效期内已安装了另一个app且app信息跟当前app信息对得上，就会返回对应的app信息和规则，否则返回null
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public Pair<AppInfo, Integer> checkIfHijackedByAnotherInstalledApp(@Nullable NativeDownloadModel model) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false,
                "bd214c126cf879de30455f425949ff21");
        if (result.isSupported) {
            return (Pair<AppInfo, Integer>) result.result;
        }

        try {
            if (model == null) {
                return null;
            }

            checkExpireTime();

            if (mApkList.isEmpty()) {
                return null;
            }

            // These locals start from the model and may be replaced from the APK file when empty
            // or non-positive, then lowercased before comparison.
            String downloadModelAppName = model.getAppName();
            String downloadModelPkgName = model.getPackageName();
            String downloadModelVersionName = model.getVersionName();
            int downloadModelVersionCode = model.getVersionCode();
            // APK文件的包信息, 按需懒加载
            PackageInfo apkPackageInfo = null;
            // One slot per rule, indexed like the error code array: 0 exact app name, 1 app name
            // containment, 2 package name containment, 3 fuzzy package segments, 4 equal version
            // name, 5 equal version code.
            AppInfo[] appInfos = new AppInfo[INSTALL_FINISH_HIJACK_ERROR_CODES.length];

            synchronized (mApkList) {
                for (AppInfo appInfo : mApkList) {

                    // Unlike getLatestInstalledApp, an entry stamped exactly at the jump time is
                    // still considered here.
                    if (appInfo.installedTime < model.getJumpInstallTime()) {
                        continue;
                    }

                    // With no app name on the model, the label of the downloaded APK is used; a
                    // failure to read the label leaves the name empty, and the name rules are
                    // skipped.
                    if (TextUtils.isEmpty(downloadModelAppName)) {
                        if (apkPackageInfo == null) {
                            apkPackageInfo = ToolUtils.getApkFilePackageInfo(model);
                        }
                        if (apkPackageInfo != null) {
                            try {
                                downloadModelAppName = (String) GlobalInfo.getContext().getPackageManager()
                                        .getApplicationLabel(apkPackageInfo.applicationInfo);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(downloadModelAppName) && !TextUtils.isEmpty(appInfo.appName)) {
                        // AppInfo stores lowercase names, so lowercasing here makes the comparison
                        // case-insensitive, for example "Foo" equals "foo".
                        downloadModelAppName = downloadModelAppName.toLowerCase();
                        if (downloadModelAppName.equals(appInfo.appName)) {
                            appInfos[0] = appInfo;
                            // app名称完全匹配上了，直接中断循环
                            break;
                        }
                        // Containment works both ways, so "foo lite" and "foo" match whichever one
                        // is installed. Rules 0 to 2 end the scan on the first entry that hits any
                        // of them, so a later entry cannot claim a lower index.
                        if (downloadModelAppName.contains(appInfo.appName) ||
                                appInfo.appName.contains(downloadModelAppName)) {
                            appInfos[1] = appInfo;
                            // app名称模糊匹配上了，直接中断循环
                            break;
                        }
                    }

                    // With no package name on the model, the APK file's package name is used.
                    if (TextUtils.isEmpty(downloadModelPkgName)) {
                        if (apkPackageInfo == null) {
                            apkPackageInfo = ToolUtils.getApkFilePackageInfo(model);
                        }
                        if (apkPackageInfo != null) {
                            downloadModelPkgName = apkPackageInfo.packageName;
                        }
                    }
                    if (!TextUtils.isEmpty(downloadModelPkgName) && !TextUtils.isEmpty(appInfo.pkgName)) {
                        downloadModelPkgName = downloadModelPkgName.toLowerCase();
                        if (downloadModelPkgName.contains(appInfo.pkgName) ||
                                appInfo.pkgName.contains(downloadModelPkgName)) {
                            appInfos[2] = appInfo;
                            // 包名互相包含，直接中断循环
                            break;
                        }

                        // 已有模糊匹配上包名的应用时，跳过后续规则
                        if (appInfos[3] != null) {
                            continue;
                        }
                        // A fuzzy hit keeps scanning, so a later entry can still win with rules 0
                        // to 2. The continue also skips the version rules for this entry.
                        if (isPkgNameFuzzyMatched(downloadModelPkgName, appInfo.pkgName)) {
                            appInfos[3] = appInfo;
                            continue;
                        }
                    }

                    // Once an entry matches the version name, later entries skip both version
                    // rules but are still tested against the name and package rules above.
                    if (appInfos[4] != null) {
                        continue;
                    }

                    if (TextUtils.isEmpty(downloadModelVersionName)) {
                        if (apkPackageInfo == null) {
                            apkPackageInfo = ToolUtils.getApkFilePackageInfo(model);
                        }
                        if (apkPackageInfo != null) {
                            downloadModelVersionName = apkPackageInfo.versionName;
                        }
                    }
                    if (!TextUtils.isEmpty(downloadModelVersionName) && !TextUtils.isEmpty(appInfo.versionName)) {
                        downloadModelVersionName = downloadModelVersionName.toLowerCase();
                        if (downloadModelVersionName.equals(appInfo.versionName)) {
                            appInfos[4] = appInfo;
                            continue;
                        }
                    }

                    if (appInfos[5] != null) {
                        continue;
                    }

                    // A version code of zero or less is treated as unknown and filled from the APK
                    // file when it can be read.
                    if (downloadModelVersionCode <= 0) {
                        if (apkPackageInfo == null) {
                            apkPackageInfo = ToolUtils.getApkFilePackageInfo(model);
                        }
                        if (apkPackageInfo != null) {
                            downloadModelVersionCode = apkPackageInfo.versionCode;
                        }
                    }
                    // If the APK cannot be read either, an unknown code of 0 still matches any
                    // entry whose versionCode is 0.
                    if (downloadModelVersionCode == appInfo.versionCode) {
                        appInfos[5] = appInfo;
                    }
                }
            }

            // The lowest filled index wins. For example, with slots 3 and 5 filled, the result is
            // the slot 3 entry with code 3201.
            for (int i = 0; i < appInfos.length; i++) {
                if (appInfos[i] != null) {
                    return new Pair<>(appInfos[i], INSTALL_FINISH_HIJACK_ERROR_CODES[i]);
                }
            }

        } catch (Throwable e) {
            // Any failure during matching is logged, and the method returns null as if nothing
            // matched.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Removes expired entries from the head and stops at the first fresh one. This relies on add
     * appending entries in order of their timestamps.
     */
    private void checkExpireTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "da88106652116230f1cb385d5aa019b3").isSupported) {
            return;
        }
        final long now = System.currentTimeMillis();
        synchronized (mApkList) {
            Iterator<AppInfo> it = mApkList.iterator();
            while (it.hasNext()) {
                AppInfo appInfo = it.next();
                // An entry survives at exactly 1,800,000 ms of age and is removed at 1,800,001 ms.
                if (now - appInfo.installedTime > EXPIRE_TIME) {
                    it.remove();
                } else {
                    break;
                }
            }
        }
    }

    private AppInfo createApkInfo(String pkgName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pkgName}, this, changeQuickRedirect, false,
                "da19b2df3abbe7a2968d9ddecf7f218d");
        if (result.isSupported) {
            return (AppInfo) result.result;
        }
        try {
            // getPackageInfo throws for a package that is not installed; the catch below then
            // turns that into a null result.
            PackageManager pm = GlobalInfo.getContext().getPackageManager();
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
            if (pkgInfo == null) {
                return null;
            }
            // The stored time is when add ran, not the system's install time. A label that is not
            // a String fails the cast, is caught, and produces no entry.
            return new AppInfo(pkgName, pkgInfo.versionCode, pkgInfo.versionName, (String) pm.getApplicationLabel(pkgInfo.applicationInfo), System.currentTimeMillis());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断两个包名是否模糊匹配: 除通用包名段外, 有至少2个包名段相同即认为匹配
     */
    private static boolean isPkgNameFuzzyMatched(String pkgName, String installedAppPkgName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pkgName, installedAppPkgName}, null,
                changeQuickRedirect, true, "b453e91ef4b8abd82b92db43f33e0a1e");
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        try {
            // 将该包名用"."分割
            String[] pkgNames = pkgName.split("\\.");
            String[] installedPkgNames = installedAppPkgName.split("\\.");
            if (pkgNames.length == 0 || installedPkgNames.length == 0) {
                return false;
            }

            // 从左往右匹配，找到相同的字符串
            int allowedMatchNum = 2;
            // The cursor into the installed segments moves forward only when a generic segment or
            // a match sits exactly at it. Later searches start from the cursor, so earlier
            // installed segments are not searched again.
            int lastExcludeListIndex = 0;
            boolean hasFound = false;
            for (String name : pkgNames) {
                for (String excludeList : PKG_NAME_FUZZY_MATCH_EXCLUDES) {
                    if (excludeList.equals(name)) {
                        // Bounds the cursor, since the download's name can have more segments than
                        // the installed one.
                        if (lastExcludeListIndex < installedPkgNames.length) {
                            // 已安装包名在当前位置也是同一个通用包名段时，跳过该段
                            if (excludeList.equals(installedPkgNames[lastExcludeListIndex])) {
                                lastExcludeListIndex++;
                            }
                        }
                        hasFound = true;
                        break;
                    }
                }
                // A generic segment only moves the cursor and never takes part in the match search
                // below.
                if (hasFound) {
                    hasFound = false;
                    continue;
                }

                for (int i = lastExcludeListIndex; i < installedPkgNames.length; i++) {
                    if (name.equals(installedPkgNames[i])) {
                        // A match found further right counts but leaves the cursor in place, so
                        // the segments it skipped can still match later names.
                        if (i == lastExcludeListIndex) {
                            lastExcludeListIndex++;
                        }
                        allowedMatchNum--;
                        if (allowedMatchNum <= 0) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 已安装应用的信息
     */
    public static class AppInfo {
        /**
         * Stored as given and not lowercased, unlike the names below.
         */
        public final String pkgName;
        public final int versionCode;
        public final String versionName;
        public final String appName;
        /**
         * Milliseconds from System.currentTimeMillis at the time add ran; expiry and the jump time
         * checks compare against this value.
         */
        public final long installedTime;

        /**
         * Lowercases the version name and the app name, and keeps nulls, so the matching code can
         * compare them with lowercased model values.
         */
        private AppInfo(String pkgName, int versionCode, String versionName, String appName, long installedTime) {
            this.pkgName = pkgName;
            this.versionCode = versionCode;
            this.versionName = versionName != null ? versionName.toLowerCase() : null;
            this.appName = appName != null ? appName.toLowerCase() : null;
            this.installedTime = installedTime;
        }
    }
}
