/*
 * Describes one plugin package: its manifest settings, its stage in a numbered life cycle, and the
 * disk and stored state of its installed versions. Settings come from the JSON constructor or from
 * a Parcel. The life-cycle predicates compare mLifeCycle numerically, so they depend on the order
 * of the LIFE_ constants. Disk methods resolve the package directory once into mPackageDir and
 * then walk its version-N subdirectories. Install markers, the MD5, host compatibility ranges and
 * offline flags live in the PluginStorage singleton, keyed by package name. The public deletion
 * methods and the asset release act only when ProcessUtils3 reports the main process.
 */
package com.bytedance.mira.plugin;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralrino.AbiChecker;
import com.ralrino.AndroidPlatform;
import com.ralrino.ApkPathResolver;
import com.ralrino.FileUtils;
import com.ralrino.FileHasher;
import com.ralrino.HostContext;
import com.ralrino.MiraLog;
import com.ralrino.PluginInstallTask;
import com.ralrino.PluginStorage;
import com.ralrino.ProcessUtils3;
import com.ralrino.StreamUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parcelable so instances can cross process boundaries. Only the fields written in writeToParcel
 * travel; the rest keep their field initializers on the receiving side.
 */
public class Plugin implements Parcelable {

    private static final String TAG = "Plugin";

    //----------- 插件类型 ------------//

    public static final int TYPE_INTERNAL = 1; // 内置插件
    /**
     * Type 1, or the mInternalAsSo flag, makes isInternalPlugin true. isValid rejects any type
     * other than these two values.
     */
    public static final int TYPE_EXTERNAL = 2; // 外置插件

    //----------- 加载时机 ------------//

    public static final int LOAD_SIGN_LAZY = 1; // 惰性加载（默认）
    /**
     * The JSON constructor maps a raw loadSign of 1 to LOAD_SIGN_RIGHTNOW. Every other value,
     * including a missing key, becomes LOAD_SIGN_LAZY.
     */
    public static final int LOAD_SIGN_RIGHTNOW = 2; // 立即加载

    //----------- 生命周期 ------------//

    public static final int LIFE_PENDING = 1; // 待安装阶段
    /**
     * The life-cycle values grow with progress, and the is* predicates below compare them with <
     * and >=. New stages must therefore keep this numeric order.
     */
    public static final int LIFE_INSTALLING = 2; // 安装中阶段
    public static final int LIFE_INSTALL_FAILED = 3; // 安装失败
    public static final int LIFE_INSTALLED = 4; // 已安装
    public static final int LIFE_RESOLVING = 5; // 解析中阶段
    public static final int LIFE_RESOLVE_FAILED = 6; // 解析失败
    public static final int LIFE_RESOLVED = 7; // 解析完毕
    public static final int LIFE_ACTIVE = 8; // 已激活

    //----------- 安装优先级 ------------//

    public static final int INSTALL_PRIORITY_LOW = 1; // 低优先级
    public static final int INSTALL_PRIORITY_NORMAL = 2; // 普通优先级
    public static final int INSTALL_PRIORITY_HIGH = 3; // 高优先级

    /**
     * 插件包名
     */
    public String mPackageName;

    /**
     * 插件版本号，默认-1
     */
    public int mVersionCode = -1;

    /**
     * 插件类型，取值：TYPE_INTERNAL/TYPE_EXTERNAL
     */
    public int mPluginType;

    /**
     * 插件是否共享宿主资源，默认true
     */
    public boolean mShareRes = true;

    /**
     * 内置插件是否以so包的形式存在，默认false
     */
    public boolean mInternalAsSo;

    /**
     * 插件安装路径
     */
    private String mPackageDir;

    /**
     * 宿主更新时是否重新安装插件：
     * 0：不重新安装（默认）
     * 1：copy已安装的最大版本插件至installDir下，并清除已安装的所有version目录
     * 2：只清除已安装的版本
     */
    public int mReinstallIfRomUpdate;

    /**
     * 内置插件相关附加字段
     */
    public String mClassToVerify;
    /**
     * Starts empty for the default and JSON constructors and is filled from the JSON extraPackages
     * array.
     */
    public List<String> mExtraPackages = new ArrayList<>();

    /**
     * 支持插件最小版本
     */
    public int mMinVersionCode;

    /**
     * 支持插件最大版本
     */
    public int mMaxVersionCode = Integer.MAX_VALUE;

    /**
     * 内置插件对应的MD5
     */
    public String mInternalPluginMD5;

    /**
     * 内置插件对应的版本号
     */
    public int mInternalPluginVersion;

    /**
     * 插件对应的生命周期
     */
    public volatile int mLifeCycle = LIFE_PENDING;

    /**
     * 插件对应的路由模块名称
     */
    public String mRouterModuleName;

    /**
     * 插件对应url路由规则
     */
    public String mRouterRegExp;

    /**
     * 插件加载时机：延迟加载还是立即加载
     */
    public int mLoadSign = LOAD_SIGN_LAZY;

    /**
     * 插件是否为multiDex,默认false
     */
    public boolean mMultiDex;

    /**
     * 是否作为HostClass加载，默认false
     */
    public boolean mLoadAsHostClass;

    /**
     * 是否在Debug环境下disable，默认false
     */
    public boolean mDisabledInDebug;

    /**
     * 判断当前插件是否是镜像插件的开关插件
     */
    public boolean mIsMiraInternalPluginSwitcher;

    /**
     * 安装中计数
     */
    public AtomicInteger installingCount = new AtomicInteger(0);

    /**
     * 安装失败计数
     */
    public AtomicInteger failedCount = new AtomicInteger(0);

    /**
     * 等待锁
     */
    public Object waitLock = new Object();

    /**
     * 安装锁
     */
    public Object installLock = new Object();

    /**
     * 是否是公共插件，默认false
     */
    public boolean mCommonPlugin;

    public Plugin() {
    }

    /**
     * Leaves every other setting at its field default, for example pending life cycle, type 0 and
     * version range [0, Integer.MAX_VALUE].
     */
    public Plugin(String packageName, int versionCode) {
        this.mPackageName = packageName;
        this.mVersionCode = versionCode;
    }

    /**
     * Missing keys fall back to defaults: shareRes is true, minVersionCode is 0, maxVersionCode is
     * Integer.MAX_VALUE, numeric fields are 0, and optString gives empty strings. Only the
     * extraPackages loop can throw JSONException, when an element cannot be read as a string.
     */
    public Plugin(JSONObject json) throws JSONException {
        this.mPackageName = json.optString("packageName");
        this.mPluginType = json.optInt("pluginType");
        this.mShareRes = json.optBoolean("shareRes", true);
        this.mClassToVerify = json.optString("classToVerify");
        this.mInternalPluginMD5 = json.optString("internalPluginMD5");
        this.mInternalPluginVersion = json.optInt("internalPluginVersion");
        int loadSign = json.optInt("loadSign");
        this.mLoadSign = loadSign == 1 ? LOAD_SIGN_RIGHTNOW : LOAD_SIGN_LAZY;
        this.mRouterModuleName = json.optString("routerModuleName");
        this.mRouterRegExp = json.optString("routerRegExp");
        this.mMinVersionCode = json.optInt("minVersionCode", 0);
        this.mMaxVersionCode = json.optInt("maxVersionCode", Integer.MAX_VALUE);
        this.mIsMiraInternalPluginSwitcher = json.optBoolean("_isMiraInternalPluginSwitcher", false);
        this.mLoadAsHostClass = json.optBoolean("loadAsHostClass", false);
        this.mDisabledInDebug = json.optBoolean("disabledInDebug", false);
        this.mInternalAsSo = json.optBoolean("internalAsSo", false);
        this.mReinstallIfRomUpdate = json.optInt("reinstallIfRomUpdate", 0);
        this.mCommonPlugin = json.optBoolean("commonPlugin", false);

        JSONArray extraPackages = json.optJSONArray("extraPackages");
        if (extraPackages != null) {
            for (int i = 0; i < extraPackages.length(); i++) {
                this.mExtraPackages.add(extraPackages.getString(i));
            }
        }
    }

    /**
     * Sets the version and the stage as two separate writes; only mLifeCycle is volatile, and the
     * pair is not updated as one atomic step.
     */
    public void updateVersionLifeCycle(int versionCode, int lifeCycle) {
        mVersionCode = versionCode;
        mLifeCycle = lifeCycle;
    }

    public boolean isCommonPlugin() {
        return this.mCommonPlugin;
    }

    /**
     * True for type-1 plugins and for any plugin flagged internalAsSo, even when its type is 2.
     */
    public boolean isInternalPlugin() {
        return mPluginType == TYPE_INTERNAL || mInternalAsSo;
    }

    /**
     * A type-1 entry that is not the switcher plugin counts as a host module; isValid rejects
     * exactly these entries.
     */
    public boolean isHostModule() {
        return !TextUtils.isEmpty(mPackageName) && (mPluginType == TYPE_INTERNAL) && !mIsMiraInternalPluginSwitcher;
    }

    /**
     * Checks run in order, and the first failure is logged and ends the method. The checks are a
     * non-empty package name, type 1 or 2, and, for type 1 only, the switcher flag, a positive
     * internal version and a non-empty MD5. Type-2 plugins pass on name and type alone.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(mPackageName)) {
            MiraLog.error("mira", "Plugin isValid missing mPackageName.");
            return false;
        }
        if (mPluginType != TYPE_INTERNAL && mPluginType != TYPE_EXTERNAL) {
            MiraLog.error("mira", "Plugin isValid[" + mPackageName + "] must be 1 or 2.");
            return false;
        }
        if (mPluginType == TYPE_INTERNAL) {
            if (!mIsMiraInternalPluginSwitcher) {
                MiraLog.error("mira", "Plugin isValid[" + mPackageName + "] not being built as plugin but as a host module.");
                return false;
            }
            if (mInternalPluginVersion <= 0) {
                MiraLog.error("mira", "Plugin isValid[" + mPackageName + "] missing internalPluginVersion.");
                return false;
            }
            if (TextUtils.isEmpty(mInternalPluginMD5)) {
                MiraLog.error("mira", "Plugin isValid[" + mPackageName + "] missing internalPluginMD5.");
                return false;
            }
        }
        return true;
    }

    /**
     * Stages 1 to 3 count as uninstalled and stages 4 and above as installed, so a failed resolve
     * (6) still counts as installed.
     */
    public boolean isUninstalled() {
        return mLifeCycle < LIFE_INSTALLED;
    }

    public boolean isInstalled() {
        return mLifeCycle >= LIFE_INSTALLED;
    }

    /**
     * Only stages 4 and 6 call for a resolve; stage 5 is excluded because resolution is already
     * running.
     */
    public boolean isUnresolved() {
        return mLifeCycle == LIFE_INSTALLED || mLifeCycle == LIFE_RESOLVE_FAILED;
    }

    public boolean isResolvedExactly() {
        return mLifeCycle == LIFE_RESOLVED;
    }

    public boolean isResolved() {
        return mLifeCycle >= LIFE_RESOLVED;
    }

    /**
     * Matches stages 1 and 2 only, so a pending plugin also reports true.
     */
    public boolean isInstalling() {
        return mLifeCycle < LIFE_INSTALL_FAILED;
    }

    public boolean isActive() {
        return mLifeCycle == LIFE_ACTIVE;
    }

    /**
     * Scans the version-N directories and returns the largest N that PluginStorage marks installed
     * and whose APK file exists, or -1 if there is none. Example: with version-3, version-7 and
     * version-12, where 12 is not marked installed, the result is 7, whatever order listFiles
     * returns.
     */
    public int getInstalledMaxVersion() {
        if (TextUtils.isEmpty(mPackageDir)) {
            mPackageDir = ApkPathResolver.getPluginDir(mPackageName);
        }
        // listFiles returns null when the directory is missing or unreadable; the null check below
        // turns that into -1.
        File[] installedCopies = new File(mPackageDir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname != null && pathname.getName().matches("^version-(\\d+)$");
            }
        });

        int installedMaxVer = -1;
        if (installedCopies != null && installedCopies.length > 0) {
            for (File installedDir : installedCopies) {
                // The regex requires exactly one dash followed by digits, so element 1 of the
                // split is the number.
                int ver = Integer.parseInt(installedDir.getName().split("-")[1]);

                // 只取已标记为安装且安装包存在的最大版本
                if (ver > installedMaxVer
                        && PluginStorage.getInstance().isInstalledVersion(mPackageName, ver)) {
                    String apkPath = ApkPathResolver.getApkPath(mPackageName, ver);
                    File apkFile = new File(apkPath);
                    if (apkFile.exists()) {
                        installedMaxVer = ver;
                    }
                }
            }
        }

        MiraLog.info("mira/init", "Plugin getInstalledMaxVersion, pkg=" + mPackageName + ", maxVer=" + installedMaxVer);
        return installedMaxVer;
    }

    /**
     * Passes only when every stage below holds. Each failing stage logs a warning, and later
     * stages are skipped once ret is false. A hostVersionCode of -1 skips the host range check,
     * and isCheckAbi false skips the APK check.
     */
    public boolean checkVersionValid(int maxVersion, int hostVersionCode, boolean romUpdate, boolean isCheckAbi) {
        boolean ret = true;

        // 是否在合法的版本号范围内.
        if (maxVersion < 0 || maxVersion < mMinVersionCode || maxVersion > mMaxVersionCode) {
            // With the default range [0, Integer.MAX_VALUE], only a negative maxVersion fails
            // here, such as the -1 that getInstalledMaxVersion returns when nothing is installed.
            ret = false;
        } else if (mPluginType == TYPE_INTERNAL) {

            // 内置插件必须要求version+md5都一致，否则返回false
            if (maxVersion < mInternalPluginVersion) {
                ret = false;
                String msg = String.format(" checkVersionValid %s installed ver miss match, maxVer=%s , mInternalPluginVer=%s",
                        mPackageName, maxVersion, mInternalPluginVersion);
                MiraLog.warn("mira/init", "Plugin" + msg);
            } else if (maxVersion == mInternalPluginVersion) {
                // MD5 is compared only on an exact version match. With internal version 5, an
                // installed 5 needs the stored MD5 to equal mInternalPluginMD5, ignoring case. An
                // installed 6 passes without this check, and an installed 4 has already failed.
                String md5 = PluginStorage.getInstance().getInstalledMd5(mPackageName);
                if (!mInternalPluginMD5.equalsIgnoreCase(md5)) {
                    ret = false;
                    String msg = String.format(" checkVersionValid %s installed md5 miss match, md5=%s , mInternalPluginMD5=%s",
                            mPackageName, md5, mInternalPluginMD5);
                    MiraLog.warn("mira/init", "Plugin" + msg);
                }
            }
        }

        // 是否与当前宿主版本兼容
        if (ret && hostVersionCode != -1) {
            // The compatible host range is stored per package and version, the same data that
            // setHostCompatVersion writes.
            int minCompatVer = PluginStorage.getInstance().getMinCompatVer(mPackageName, maxVersion);
            int maxCompatVer = PluginStorage.getInstance().getMaxCompatVer(mPackageName, maxVersion);
            if (hostVersionCode < minCompatVer || hostVersionCode > maxCompatVer) {
                ret = false;
                String msg = String.format(" checkVersionValid plugin[%s, ver=%s] is not compatible with host[update_ver_code=%s], hostCompatibleVer=[%s,%s]",
                        mPackageName, mVersionCode, hostVersionCode, minCompatVer, maxCompatVer);
                MiraLog.warn("mira/init", "Plugin" + msg);
            }
        }

        // 宿主更新后内置插件需要重新安装
        if (ret && isInternalPlugin() && romUpdate) {
            // Any internal plugin, including an internalAsSo one of type 2, is reported invalid
            // whenever romUpdate is true.
            ret = false;
            String msg = String.format(" checkVersionValid plugin[%s, ver=%s] need to be reInstalled with new host[update_ver_code=%s]",
                    mPackageName, mVersionCode, hostVersionCode);
            MiraLog.warn("mira/init", "Plugin" + msg);
        }

        if (ret && isCheckAbi) {
            // abi是否兼容
            String apkPath = ApkPathResolver.getApkPath(mPackageName, maxVersion);
            File apkFile = new File(apkPath);
            // ABI is checked against the APK of maxVersion, not against mVersionCode.
            if (!AbiChecker.isAbiMatch(apkFile)) {
                ret = false;
                String msg = String.format(" checkVersionValid plugin[%s, ver=%s] not match hostAbi",
                        mPackageName, maxVersion, hostVersionCode);
                MiraLog.warn("mira/init", "Plugin" + msg);
            }
        }

        MiraLog.info("mira/init", "Plugin checkVersionValid, pkg=" + mPackageName + ", ver=" + mVersionCode + ", valid=" + ret);
        return ret;
    }

    /**
     * Runs only in the main process. The pending flag is cleared first, then every version marker
     * and the whole package directory are removed.
     */
    public void deleteIfNeeded() {
        if (ProcessUtils3.isMainProcess(HostContext.getAppContext()) && PluginStorage.getInstance().isPendingDelete(mPackageName)) {
            PluginStorage.getInstance().clearPendingDelete(mPackageName);
            deleteInstalledPlugin();
            MiraLog.warn("mira/init", "Plugin deleteIfNeeded " + mPackageName);
        }
    }

    /**
     * The FileFilter is used only for its side effect: it clears the installed marker for each
     * version-N entry and returns false, so listFiles yields an empty array. The whole package
     * directory is then deleted, including data, so markers and files go together.
     */
    private void deleteInstalledPlugin() {
        if (TextUtils.isEmpty(mPackageDir)) {
            mPackageDir = ApkPathResolver.getPluginDir(mPackageName);
        }
        // 清除各版本的已安装标记
        new File(mPackageDir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.getName().matches("^version-(\\d+)$")) {
                    int deletingVer = Integer.parseInt(pathname.getName().split("-")[1]);
                    PluginStorage.getInstance().setVersionInstalled(mPackageName, deletingVer, false);
                }
                return false;
            }
        });

        // 删除整个包名目录
        FileUtils.deletePath(mPackageDir);
    }

    /**
     * Main process only. Keeps version-nowVer and data and deletes every other entry, plain files
     * included, clearing the installed marker for each version-N entry. Example: nowVer 7 with
     * version-3, version-7, data and a stray file removes version-3 and the stray file, and
     * unmarks version 3.
     */
    public void deleteOtherExpiredVer(int nowVer) {
        if (ProcessUtils3.isMainProcess(HostContext.getAppContext())) {
            if (TextUtils.isEmpty(mPackageDir)) {
                mPackageDir = ApkPathResolver.getPluginDir(mPackageName);
            }

            // 只保留当前版本目录和data目录，其他清除
            final String versionDirName = "version-" + nowVer;
            new File(mPackageDir).listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname != null && !versionDirName.equals(pathname.getName()) && !"data".equals(pathname.getName())) {
                        FileUtils.deletePath(pathname.getAbsolutePath());
                        MiraLog.warn("mira/init", "Plugin deleteOtherExpired " + pathname.getAbsolutePath());

                        if (pathname.getName().matches("^version-(\\d+)$")) {
                            int deleteVer = Integer.parseInt(pathname.getName().split("-")[1]);
                            PluginStorage.getInstance().setVersionInstalled(mPackageName, deleteVer, false);
                        }
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Acts only when mReinstallIfRomUpdate is nonzero, the caller's romUpdate is true,
     * AndroidPlatform also reports a ROM update, and this is the main process. Mode 1 copies the
     * best installed APK, if it lies within [mMinVersionCode, mMaxVersionCode], into the install
     * directory and then deletes. Mode 2 only deletes, and other nonzero modes delete nothing.
     */
    public void deleteIfRomUpdate(boolean romUpdate) {
        if (mReinstallIfRomUpdate != 0 && romUpdate) {
            if (AndroidPlatform.isRomUpdated() && ProcessUtils3.isMainProcess(HostContext.getAppContext())) {
                // copy安装包至installDir，在下次安装时重新安装
                int maxVer = getInstalledMaxVersion();
                if (mReinstallIfRomUpdate == 1 && maxVer >= 0 && maxVer >= mMinVersionCode && maxVer <= mMaxVersionCode) {
                    String maxApkPath = ApkPathResolver.getApkPath(mPackageName, maxVer);
                    try {
                        // The millisecond suffix gives each copy a distinct name: the package
                        // name, the current millis, then .apk. A failed copy is logged, and the
                        // deletion below still runs.
                        String targetApkPath = ApkPathResolver.getInstallDir() + "/" + mPackageName + System.currentTimeMillis() + ".apk";
                        StreamUtils.copyFile(maxApkPath, targetApkPath);
                        MiraLog.info("mira/init", "Plugin deleteIfRomUpdate, copy source to installDir, source=" + maxApkPath + ", dest=" + targetApkPath);
                    } catch (Exception e) {
                        MiraLog.error("mira/init", "Plugin deleteIfRomUpdate, copy source to installDir failed.", e);
                    }
                }

                // 清除已安装的插件
                if (mReinstallIfRomUpdate == 1 || mReinstallIfRomUpdate == 2) {
                    deleteInstalledPlugin();
                    MiraLog.warn("mira/init", "Plugin deleteIfRomUpdate, pkg=" + mPackageName);
                }
            }
        }
    }

    /**
     * Runs only in the main process, only for internal plugins, and only while PluginStorage does
     * not report this package as released. The copy is tried at most twice, and a second failure
     * is only logged inside releaseCopyFile.
     */
    public void releaseInternalPlugin() {
        if (!isInternalPlugin() || !ProcessUtils3.isMainProcess(HostContext.getAppContext())) {
            return;
        }

        // 尚未释放时才从assets释放
        if (!PluginStorage.getInstance().isInternalReleased(mPackageName)) {
            File assetPlugin = releaseCopyFile(ApkPathResolver.getInstallDir());
            if (assetPlugin == null) {
                // 失败时重试一次
                releaseCopyFile(ApkPathResolver.getInstallDir());
            }
        }
    }

    /**
     * Copies asset plugins/<package>.jar to <copyDirPath>/<package>.apk and returns that file. It
     * logs and returns null when the asset cannot be opened, the copy throws, or the file is
     * absent afterwards.
     */
    private File releaseCopyFile(String copyDirPath) {
        File targetFile = null;

        try {
            String pluginAssetPath = "plugins/" + mPackageName + ".jar";
            targetFile = new File(copyDirPath, mPackageName + ".apk");
            MiraLog.info("mira/init", "Plugin releaseCopyFile " + pluginAssetPath + " --> " + targetFile.getAbsolutePath());
            InputStream inputStream = HostContext.getAppContext().getAssets().open(pluginAssetPath);
            StreamUtils.copy(inputStream, new FileOutputStream(targetFile));
            if (targetFile.exists()) {
                return targetFile;
            }
        } catch (Exception e) {
            MiraLog.error("mira/init", "Plugin releaseCopyFile failed. " + mPackageName, e);
        }

        MiraLog.warn("mira/init", "Plugin releaseCopyFile not exist. " + mPackageName);
        return null;
    }

    public boolean isVersionInstalled(int version) {
        return PluginStorage.getInstance().isInstalledVersion(mPackageName, version);
    }

    /**
     * Stores the host compatibility window for this package; checkVersionValid and the two getters
     * below read it back by package and version.
     */
    public void setHostCompatVersion(int nowVer, int preVer, int nextVer) {
        PluginStorage.getInstance().saveHostCompat(mPackageName, nowVer, preVer, nextVer);
    }

    /**
     * Reads the window for the current mVersionCode, so the result follows any change made by
     * updateVersionLifeCycle.
     */
    public int getHostCompatMinVer() {
        return PluginStorage.getInstance().getMinCompatVer(mPackageName, mVersionCode);
    }

    public int getHostCompatMaxVer() {
        return PluginStorage.getInstance().getMaxCompatVer(mPackageName, mVersionCode);
    }

    /**
     * Checks run in order and the first failure ends the method: version within range, no
     * downgrade of an installed, resolved or active plugin, APK present, and not the same version
     * with the same MD5. Example: with range [2, 10] and installed version 5 in stage 4, APK
     * version 4 is refused and version 5 with an equal MD5 is refused. Version 5 with a new MD5
     * passes, and so does version 6. In stages 1 to 3, 5 or 6, the downgrade check does not apply.
     */
    public boolean checkValid(PluginInstallTask pluginAPK) {
        // 校验version：pluginApk的mVersionCode必须位于插件自身的[mMinVersionCode, mMaxVersionCode]之间
        if (pluginAPK.mVersionCode < mMinVersionCode || pluginAPK.mVersionCode > mMaxVersionCode) {
            String msg = String.format(" pluginApk ver[%s] not match plugin VerRange[%s, %s].",
                    pluginAPK.mVersionCode, mMinVersionCode, mMaxVersionCode);
            MiraLog.warn("mira/install", "Plugin checkValid " + pluginAPK.mPackageName + " " + msg);
            return false;
        }

        // 只允许比当前插件版本高或相同的被安装
        if (pluginAPK.mVersionCode < mVersionCode &&
                (mLifeCycle == LIFE_INSTALLED ||
                        mLifeCycle == LIFE_RESOLVED ||
                        mLifeCycle == LIFE_ACTIVE)) {
            String msg = String.format(" pluginApk ver[%s] lower than installed plugin[%s].",
                    pluginAPK.mVersionCode, mVersionCode);
            MiraLog.warn("mira/install", "Plugin checkValid " + pluginAPK.mPackageName + msg);
            return false;
        }

        // 安装包存在
        if (pluginAPK.apkFile == null || !pluginAPK.apkFile.exists()) {
            MiraLog.error("mira/install", "Plugin checkValid " + pluginAPK.mPackageName + " pluginApk not exist.");
            return false;
        }

        // 版本号相同，md5相同，属于重复安装,不允许安装
        if (pluginAPK.mVersionCode == mVersionCode) {
            String installedMd5 = PluginStorage.getInstance().getInstalledMd5(pluginAPK.mPackageName);
            String newApkMd5 = FileHasher.md5(pluginAPK.apkFile);
            if (installedMd5.equals(newApkMd5)) {
                MiraLog.error("mira/install", "Plugin checkValid " + pluginAPK.mPackageName + " pluginApk with the same md5 has already installed.");
                return false;
            }
        }

        // 所有校验通过，则允许安装
        MiraLog.info("mira/install", "Plugin checkValid " + pluginAPK.mPackageName + " result=true");
        return true;
    }

    /**
     * Hashes the APK at this version's path and stores it as the package's one MD5 before setting
     * the installed marker. checkValid and checkVersionValid compare against this value.
     */
    public void markVersionInstalled(int version) {
        String apkPath = ApkPathResolver.getApkPath(mPackageName, version);
        String md5 = FileHasher.md5(apkPath);
        PluginStorage.getInstance().saveMd5(mPackageName, md5);
        PluginStorage.getInstance().setVersionInstalled(mPackageName, version, true);
        MiraLog.info("mira/install", "Plugin markPluginInstalled, " + mPackageName + " ver=" + version + " md5=" + md5);
    }

    public boolean isOffline() {
        return PluginStorage.getInstance().isOffline(mPackageName);
    }

    public void markOffline() {
        PluginStorage.getInstance().markOffline(mPackageName);
    }

    public void clearOffline() {
        PluginStorage.getInstance().clearOffline(mPackageName);
    }

    /**
     * A version code of 0 or less, such as the default -1, falls back to the package root
     * directory instead of a version directory.
     */
    public String getPackageVersionDir() {
        return mVersionCode > 0 ? ApkPathResolver.getVersionDir(mPackageName, mVersionCode) : ApkPathResolver.getPluginDir(mPackageName);
    }

    /**
     * Uses the same fallback as getPackageVersionDir: without a positive version, the package root
     * is returned.
     */
    public String getNativeLibraryDir() {
        return mVersionCode > 0 ? ApkPathResolver.getNativeLibDir(mPackageName, mVersionCode) : ApkPathResolver.getPluginDir(mPackageName);
    }

    /**
     * Identity uses only the package name, the version and the two load flags; life cycle and type
     * are ignored. hashCode combines the same four fields, so equal plugins hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Plugin plugin = (Plugin) o;

        if (mVersionCode != plugin.mVersionCode) return false;
        if (mLoadAsHostClass != plugin.mLoadAsHostClass) return false;
        if (mDisabledInDebug != plugin.mDisabledInDebug) return false;
        return mPackageName != null ? mPackageName.equals(plugin.mPackageName) : plugin.mPackageName == null;

    }

    @Override
    public int hashCode() {
        int result = mPackageName != null ? mPackageName.hashCode() : 0;
        result = 31 * result + mVersionCode;
        result = 31 * result + (mLoadAsHostClass ? 1 : 0);
        result = 31 * result + (mDisabledInDebug ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Plugin{" +
                "pkg=" + mPackageName + ", " +
                "ver=" + mVersionCode + ", " +
                "type=" + mPluginType + ", " +
                "life=" + mLifeCycle +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value. Fields that are not carried, such as mShareRes,
     * mClassToVerify and the switcher and common flags, keep their initializer values.
     */
    protected Plugin(Parcel in) {
        mPackageName = in.readString();
        mVersionCode = in.readInt();
        mPluginType = in.readInt();
        mExtraPackages = in.createStringArrayList();
        mMinVersionCode = in.readInt();
        mMaxVersionCode = in.readInt();
        mInternalPluginMD5 = in.readString();
        mInternalPluginVersion = in.readInt();
        mLifeCycle = in.readInt();
        mRouterModuleName = in.readString();
        mRouterRegExp = in.readString();
        mLoadSign = in.readInt();
        // Booleans travel as one byte each, and a nonzero byte means true.
        mInternalAsSo = in.readByte() != 0;
        mReinstallIfRomUpdate = in.readInt();
        mLoadAsHostClass = in.readByte() != 0;
        mDisabledInDebug = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeInt(mVersionCode);
        dest.writeInt(mPluginType);
        dest.writeStringList(mExtraPackages);
        dest.writeInt(mMinVersionCode);
        dest.writeInt(mMaxVersionCode);
        dest.writeString(mInternalPluginMD5);
        dest.writeInt(mInternalPluginVersion);
        dest.writeInt(mLifeCycle);
        dest.writeString(mRouterModuleName);
        dest.writeString(mRouterRegExp);
        dest.writeInt(mLoadSign);
        dest.writeByte(mInternalAsSo ? (byte) 1 : 0);
        dest.writeInt(mReinstallIfRomUpdate);
        dest.writeByte(mLoadAsHostClass ? (byte) 1 : 0);
        dest.writeByte(mDisabledInDebug ? (byte) 1 : 0);
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, and newArray gives an array of
     * nulls of the requested size.
     */
    public static final Creator<Plugin> CREATOR = new Creator<Plugin>() {
        @Override
        public Plugin createFromParcel(Parcel in) {
            return new Plugin(in);
        }

        @Override
        public Plugin[] newArray(int size) {
            return new Plugin[size];
        }
    };

}
