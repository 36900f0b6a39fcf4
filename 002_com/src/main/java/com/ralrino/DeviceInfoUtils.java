/*
 * Collects hardware, storage, memory, process, network and locale facts about the running Android
 * device, mostly by reading /proc and /sys files, StatFs and system services. Public getters
 * return raw values or fill one of the nested holder classes (ScreenInfo, CpuInfo, StorageInfo,
 * MemoryInfo, ProcessInfo, BuildInfo), and most failures become -1, null, "eMMC", "2G" or
 * "unknown" rather than exceptions. Memory and process values share readProcValue, which scans the
 * first 1024 bytes of a /proc file for a line starting with a key. Every method first passes its
 * arguments to PatchProxy.proxy with the class's changeQuickRedirect and returns proxy.result
 * instead of running its own body whenever isSupported is true.
 */
package com.ralrino;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DeviceInfoUtils {
    /**
     * Static hook handed to every PatchProxy.proxy call in this class; the nested classes each
     * declare their own field of the same name for their own calls.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int BUFFER_SIZE = 128;
    private static final int BYTES_PER_KB = 1024;
    private static final int FREQUENCY_UNIT = 1000;
    private static final int PROC_BUFFER_SIZE = 1024;
    private static final String NETWORK_WIFI = "wifi";
    private static final String NETWORK_4G = "4G";
    private static final String NETWORK_3G = "3G";
    private static final String NETWORK_2G = "2G";
    private static final String UNKNOWN = "unknown";
    private static final String MOBILE = "Mobile";
    private static final String TELECOM = "Telecom";
    private static final String UNICOM = "Unicom";
    /**
     * Public marker for an absent value; the methods here return the literal -1 for the same
     * purpose.
     */
    public static final int NO_VALUE = -1;

    private DeviceInfoUtils() {
    }

    /**
     * Filled only by getScreenInfo; all three fields stay 0 when no window service is available.
     */
    public static class ScreenInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int densityDpi;
        private int height;
        private int width;

        public int getDensityDpi() {
            return this.densityDpi;
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }
    }

    /**
     * Filled by getCpuInfo; maxFrequency there is getCpuMaxFreq() times 1000, so a CPU reported as
     * 1804 becomes 1804000.
     */
    public static class CpuInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int cpuCount;
        private int maxFrequency;
        private String model;

        public String getModel() {
            return this.model;
        }

        public int getMaxFrequency() {
            return this.maxFrequency;
        }

        public int getCpuCount() {
            return this.cpuCount;
        }
    }

    /**
     * Filled by getStorageInfo with byte counts; each field is computed on its own and is -1 when
     * that source could not be read.
     */
    public static class StorageInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        private long appSize;
        private long externalAvailable;
        private long externalTotal;
        private long rootAvailable;
        private long rootTotal;

        public long getExternalAvailable() {
            return this.externalAvailable;
        }

        public long getExternalTotal() {
            return this.externalTotal;
        }

        public long getRootAvailable() {
            return this.rootAvailable;
        }

        public long getRootTotal() {
            return this.rootTotal;
        }

        public long getAppSize() {
            return this.appSize;
        }
    }

    /**
     * Filled by getMemoryInfo with byte counts taken from ActivityManager or from /proc/meminfo.
     */
    public static class MemoryInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        private long availableMemory;
        private long totalMemory;

        public long getTotalMemory() {
            return this.totalMemory;
        }

        public long getAvailableSize() {
            return this.availableMemory;
        }
    }

    /**
     * No method in this class assigns these fields, so instances created here keep null for every
     * getter.
     */
    public static class BuildInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String brand;
        private String device;
        private String manufacturer;
        private String product;

        public String getManufacturer() {
            return this.manufacturer;
        }

        public String getBrand() {
            return this.brand;
        }

        public String getDevice() {
            return this.device;
        }

        public String getProduct() {
            return this.product;
        }
    }

    /**
     * Every field starts at -1 so a value that was never read stays distinguishable from a real
     * count of zero.
     */
    public static class ProcessInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        private long vmPeak = -1;
        private long vmSize = -1;
        private long maxOpenFiles = -1;
        private long openFileCount = -1;
        private int threadCount = -1;

        public long getVmPeak() {
            return this.vmPeak;
        }

        public long getVmSize() {
            return this.vmSize;
        }

        public long getMaxOpenFiles() {
            return this.maxOpenFiles;
        }

        public long getOpenFileCount() {
            return this.openFileCount;
        }

        public int getThreadCount() {
            return this.threadCount;
        }
    }

    /**
     * Picks an ABI provider once, when the class is first initialised, and routes getAbi through
     * it.
     */
    public static class AbiHelper {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Typed as the legacy provider so either subclass instance can be stored and called
         * through the same virtual getAbi.
         */
        static LegacyAbiProvider abiProvider = null;

        static {
            // SUPPORTED_ABIS only exists from API 21, so older devices fall back to the two
            // CPU_ABI fields.
            if (Build.VERSION.SDK_INT >= 21) {
                abiProvider = new ModernAbiProvider();
            } else {
                abiProvider = new LegacyAbiProvider();
            }
        }

        AbiHelper() {
        }

        public static class LegacyAbiProvider {
            public static ChangeQuickRedirect changeQuickRedirect;

            private LegacyAbiProvider() {
            }

            /**
             * Joins the primary and secondary ABI with an underscore, e.g. "armeabi-v7a" and
             * "armeabi" give "armeabi-v7a_armeabi"; an empty CPU_ABI2 leaves a trailing
             * underscore.
             */
            public String getAbi() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "17fa74477082064338955b415882a137");
                if (proxy.isSupported) {
                    return (String) proxy.result;
                }
                return Build.CPU_ABI + "_" + Build.CPU_ABI2;
            }
        }

        public static class ModernAbiProvider extends LegacyAbiProvider {
            public static ChangeQuickRedirect changeQuickRedirect;

            private ModernAbiProvider() {
                super();
            }

            /**
             * Appends every supported ABI followed by "_", so {"arm64-v8a", "armeabi-v7a"} yields
             * "arm64-v8a_armeabi-v7a_" with a trailing separator; a null array yields "".
             */
            @Override
            @RequiresApi(api = 21)
            public String getAbi() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "793507905a8dceacf395708220b390fb");
                if (proxy.isSupported) {
                    return (String) proxy.result;
                }
                if (null == Build.SUPPORTED_ABIS) {
                    return "";
                }
                String result = "";
                for (String abi : Build.SUPPORTED_ABIS) {
                    result = result + abi + "_";
                }
                return result;
            }
        }

        /**
         * Delegates to whichever provider the static block chose, so callers never test the API
         * level themselves.
         */
        public static String getAbi() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "7d14ffb8f9ae56051a7db7fda7653c86");
            return proxy.isSupported ? (String) proxy.result : abiProvider.getAbi();
        }
    }

    /**
     * Classifies storage by the names of ext4 partitions listed under /proc/fs/ext4: any name
     * containing "sda" means "UFS", while an empty listing, a missing directory or a
     * SecurityException all give "eMMC".
     */
    public static String getStorageType() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "483441bc709e8d72e7d36db47d7f9bf0");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            File file = new File("/proc/fs/ext4/");
            // file.list() is called again for the loop, so the null check only covers the first
            // listing.
            if (file.exists() && file.isDirectory() && null != file.list()) {
                for (String name : file.list()) {
                    if (name.contains("sda")) {
                        return "UFS";
                    }
                }
                return "eMMC";
            }
            return "eMMC";
        } catch (SecurityException e) {
            return "eMMC";
        }
    }

    /**
     * Counts CPUs by trying /sys/devices/system/cpu/possible, then present, then counting cpuN
     * directories, stopping at the first source that does not return -1.
     */
    public static int getCpuCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "899d79d17df655f73929056274a1a933");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        int i = -1;
        // Devices at API level 10 or below are reported as single-core without reading any file.
        if (Build.VERSION.SDK_INT <= 10) {
            return 1;
        }
        try {
            int count = readCpuRangeFile("/sys/devices/system/cpu/possible");
            if (count == -1) {
                count = readCpuRangeFile("/sys/devices/system/cpu/present");
            }
            if (count == -1) {
                // listFiles may return null here, which makes countCpuDirs throw
                // NullPointerException; that is caught below and the method returns -1.
                count = countCpuDirs();
            }
            i = count;
        } catch (NullPointerException e) {
        } catch (SecurityException e) {
        }
        return i;
    }

    /**
     * Reads only the first line of the file and hands it to parseCpuRange; a missing or unreadable
     * file gives -1, and the stream is closed in every case.
     */
    private static int readCpuRangeFile(String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, "8e5715b80f4bf30ed75d9ddbe99be0bc");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            return parseCpuRange(new BufferedReader(new InputStreamReader(inputStream)).readLine());
        } catch (IOException e) {
            return -1;
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Parses a range such as "0-7" into the number of CPUs it covers.
    static int parseCpuRange(String range) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{range}, null, changeQuickRedirect, true, "3f630f8a167cb8f4ab36b885a71fcf66");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // The whole string must match "0-N", so "0-7" yields 8, while "0", "1-3" or "0-3,5" yield
        // -1 and make getCpuCount try its next source.
        return (range == null || !range.matches("0-[\\d]+$")) ? -1 : Integer.valueOf(range.substring(2)).intValue() + 1;
    }

    /**
     * Counts the entries accepted by cpuDirFilter, e.g. cpu0 to cpu7 give 8 while cpufreq and
     * cpuidle are skipped.
     */
    private static int countCpuDirs() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "60b0c5359bfc03bfef9b64f7ff880928");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return new File("/sys/devices/system/cpu/").listFiles(cpuDirFilter).length;
    }

    /**
     * Returns the highest per-CPU maximum frequency, falling back to /proc/cpuinfo, and scales
     * values with six or more digits down by 1000.
     */
    public static int getCpuMaxFreq() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "5730cf1149cdcc22056f8a8d528e6045");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        int i = -1;
        try {
            // Takes the maximum over all cores, so on a device with mixed core types the fastest
            // core wins.
            for (int cpu = 0; cpu < getCpuCount(); cpu++) {
                File file = new File("/sys/devices/system/cpu/cpu" + cpu + "/cpufreq/cpuinfo_max_freq");
                if (file.exists()) {
                    // Reads up to 128 bytes and counts the leading ASCII digits; for a file
                    // holding "1804800\n" length becomes 7.
                    byte[] buffer = new byte[BUFFER_SIZE];
                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        fileInputStream.read(buffer);
                        int length = 0;
                        while (Character.isDigit(buffer[length]) && length < buffer.length) {
                            length++;
                        }
                        // An empty or non-numeric file gives parseInt(""), whose
                        // NumberFormatException is swallowed so that core is simply skipped.
                        Integer num = Integer.parseInt(new String(buffer, 0, length));
                        if (num.intValue() > i) {
                            i = num.intValue();
                        }
                    } catch (NumberFormatException e) {
                    } finally {
                        fileInputStream.close();
                    }
                }
            }
            // Used only when no cpufreq file produced a number; "cpu MHz : 1800.000" reads as
            // 1800, since parsing stops at the dot, and is multiplied to 1800000 so the digit
            // check below scales it back.
            if (i == -1) {
                FileInputStream cpuInfoStream = new FileInputStream("/proc/cpuinfo");
                try {
                    int mhzValue = readProcValue("cpu MHz", cpuInfoStream) * FREQUENCY_UNIT;
                    if (mhzValue > i) {
                        i = mhzValue;
                    }
                } finally {
                    cpuInfoStream.close();
                }
            }
        } catch (IOException e) {
            i = -1;
        }
        // Six or more digits are treated as kHz: 1804800 becomes 1804 and 1800000 becomes 1800,
        // while 2400 or -1 pass through unchanged.
        String digits = String.valueOf(i);
        return (digits.length() >= 6 ? 1 : 0) != 0 ? i / FREQUENCY_UNIT : i;
    }

    /**
     * Prefers ActivityManager's totalMem on API 16 and above, and uses the MemTotal line of
     * /proc/meminfo (in kB, hence the multiplication by 1024) otherwise or when no activity
     * service exists.
     */
    @TargetApi(16)
    public static long getTotalMemory(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "d9433b03ac5bcf52ada0c317f57565f0");
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        long size = -1;
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            if (activityManager != null) {
                activityManager.getMemoryInfo(memoryInfo);
                size = memoryInfo.totalMem;
            }
        }
        // Reached only when the first branch left size at -1; an exception while opening or
        // reading keeps -1, and the stream is closed either way.
        if (size == -1) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream("/proc/meminfo");
                size = readProcValue("MemTotal", fileInputStream) * 1024L;
            } catch (Exception e) {
                return size;
            } finally {
                closeQuietly(fileInputStream);
            }
        }
        return size;
    }

    /**
     * Same two-source strategy as getTotalMemory, using availMem first and then the MemAvailable
     * line of /proc/meminfo scaled from kB to bytes.
     */
    @TargetApi(16)
    public static long getAvailableMemory(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "e8fa3bfd8e43641847b98c4e454797e0");
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        long size = -1;
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            if (activityManager != null) {
                activityManager.getMemoryInfo(memoryInfo);
                size = memoryInfo.availMem;
            }
        }
        if (size == -1) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream("/proc/meminfo");
                size = readProcValue("MemAvailable", fileInputStream) * 1024L;
            } catch (Exception e) {
                return size;
            } finally {
                closeQuietly(fileInputStream);
            }
        }
        return size;
    }

    // Looks for a line starting with the key in the first 1024 bytes and returns the first number after it.
    public static int readProcValue(String key, FileInputStream fileInputStream) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, fileInputStream}, null, changeQuickRedirect, true, "83578ebe30978e518cd73492d4ade1d7");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        byte[] buffer = new byte[PROC_BUFFER_SIZE];
        try {
            // Only one read is made, so a key appearing after the first 1024 bytes of the file is
            // not found and -1 is returned.
            int read = fileInputStream.read(buffer);
            for (int i = 0; i < read; i++) {
                // A match may begin only at offset 0 or right after a newline byte (10), so keys
                // are matched at line starts only.
                if (buffer[i] == 10 || i == 0) {
                    // Steps past the newline so matching starts on the next line's first
                    // character; the outer loop then increments i again when it continues.
                    if (buffer[i] == 10) {
                        i++;
                    }
                    // Compares buffer bytes to key characters one by one and stops at the first
                    // mismatch.
                    for (int pos = i; pos < read; pos++) {
                        int keyIndex = pos - i;
                        if (buffer[pos] != key.charAt(keyIndex)) {
                            break;
                        }
                        // Once the last key character matches, the value is parsed starting from
                        // that character, e.g. "MemTotal:  3809520 kB" gives 3809520.
                        if (keyIndex == key.length() - 1) {
                            return parseDigitsAt(buffer, pos);
                        }
                    }
                }
            }
            return -1;
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Scans forward from i, stopping at the end of the line, and parses the first run of ASCII
     * digits; a line with no digits gives -1.
     */
    private static int parseDigitsAt(byte[] buffer, int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{buffer, new Integer(i)}, null, changeQuickRedirect, true, "324490d2918defcbc405582465934497");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Lines such as "Max open files  32768  32768  files" yield only the first number, 32768,
        // because parsing returns after one digit run.
        while (i < buffer.length && buffer[i] != 10) {
            if (Character.isDigit(buffer[i])) {
                int start = i;
                do {
                    i++;
                    if (i >= buffer.length) {
                        break;
                    }
                } while (Character.isDigit(buffer[i]));
                // Builds the string from raw bytes with a zero high byte, which is enough for the
                // ASCII digits matched above; a run too long for int throws NumberFormatException,
                // which readProcValue turns into -1.
                return Integer.parseInt(new String(buffer, 0, start, i - start));
            }
            i++;
        }
        return -1;
    }

    /**
     * Free bytes on the partition holding the system root directory, or -1 if that directory or
     * StatFs is unavailable.
     */
    public static long getRootAvailableSize() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "298d7cd85261251dec027d83a350efb8");
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        return Environment.getRootDirectory() != null ? getAvailableBytes(Environment.getRootDirectory().getPath()) : -1L;
    }

    public static long getRootTotalSize() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "b0cc88525d9c52aed0085d3a1af45766");
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        return Environment.getRootDirectory() != null ? getTotalBytes(Environment.getRootDirectory().getPath()) : -1L;
    }

    /**
     * External sizes are only measured when the storage state is "mounted"; otherwise, like the
     * total below, the result is -1.
     */
    public static long getExternalAvailableSize() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "8fd767c9ee310484f42fa8c1246d5b65");
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        return (isExternalStorageMounted() && Environment.getExternalStorageDirectory() != null) ? getAvailableBytes(Environment.getExternalStorageDirectory().getPath()) : -1L;
    }

    public static long getExternalTotalSize() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "cd9fa24ccfa3ee1ee7fad77a6ba2c511");
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        return (isExternalStorageMounted() && Environment.getExternalStorageDirectory() != null) ? getTotalBytes(Environment.getExternalStorageDirectory().getPath()) : -1L;
    }

    /**
     * Sums the file sizes under /data/data/<package> and, if present, under <external
     * storage>/Android/data/<package>; a null context, empty package name, missing internal
     * directory or any Throwable gives -1.
     */
    public static long getAppSize(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "90611559ce3408b7c0692f3f4d1a3ee8");
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        if (context == null) {
            return -1L;
        }
        try {
            String packageName = context.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                return -1L;
            }
            // If this directory does not exist, external files are not counted either, because the
            // method returns before looking at them.
            File file = new File("/data/data/" + packageName);
            if (!file.exists()) {
                return -1L;
            }
            long directorySize = getDirectorySize(file);
            // A missing external directory adds 0 rather than failing the whole result.
            File externalDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + packageName);
            long externalSize = externalDir.exists() ? getDirectorySize(externalDir) : 0L;
            return directorySize + externalSize;
        } catch (Throwable t) {
            t.printStackTrace();
            return -1L;
        }
    }

    /**
     * Multiplies block size by available block count; the long getters exist from API 18, while
     * older devices use the int getters.
     */
    private static long getAvailableBytes(String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, "68b339b8633a95a6329c787b5dea67e6");
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        try {
            StatFs statFs = new StatFs(path);
            if (Build.VERSION.SDK_INT >= 18) {
                return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
            }
            // The cast to long happens before multiplying so 4096-byte blocks times 1000000 blocks
            // gives 4096000000 instead of overflowing int.
            return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
        } catch (IllegalArgumentException e) {
            return -1L;
        }
    }

    /**
     * Same as getAvailableBytes but counts all blocks, giving the partition's total size, with -1
     * when StatFs rejects the path.
     */
    private static long getTotalBytes(String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, "4bd2206a44fa596be3a338f84412646c");
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        try {
            StatFs statFs = new StatFs(path);
            if (Build.VERSION.SDK_INT >= 18) {
                return statFs.getBlockSizeLong() * statFs.getBlockCountLong();
            }
            return (long) statFs.getBlockSize() * statFs.getBlockCount();
        } catch (IllegalArgumentException e) {
            return -1L;
        }
    }

    /**
     * Walks the tree depth first, adding file lengths; a directory whose listing returns null,
     * e.g. unreadable, contributes 0.
     */
    private static long getDirectorySize(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, "b6dc1ea8fd2966bef0ea7d07c5a355a0");
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                if (child.isDirectory()) {
                    size += getDirectorySize(child);
                } else {
                    size += child.length();
                }
            }
        }
        return size;
    }

    /**
     * Compares against the literal "mounted", the value Environment reports when external storage
     * is readable and writable.
     */
    private static boolean isExternalStorageMounted() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "e040f959a1afbde09fb7223313bedfb3");
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : Environment.getExternalStorageState().equals("mounted");
    }

    // Accepts directories named "cpu" followed only by digits.
    private static final FileFilter cpuDirFilter = new FileFilter() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public boolean accept(File file) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, "1e54c6a9aefb8c80452d2cce6b1dd41a");
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            // The plain name "cpu" is also accepted, since the digit loop has nothing to check
            // after the prefix.
            String name = file.getName();
            if (name.startsWith("cpu")) {
                for (int i = 3; i < name.length(); i++) {
                    if (!Character.isDigit(name.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };
    private static final int INVALID_VALUE = -1;

    /**
     * Returns the text after the first ":" on the first /proc/cpuinfo line whose label contains
     * "Hardware", leading whitespace included, e.g. "Hardware\t: X" gives " X"; no such line or an
     * IOException gives null.
     */
    private static String readCpuHardware() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "153132415854db673e50e8e07c53bfcc");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        BufferedReader bufferedReader = null;
        String separator = ":";
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains(separator)) {
                    String[] split = line.split(separator);
                    // split(":") would cut a value containing further colons, returning only the
                    // part before the next one.
                    if (split[0].contains("Hardware")) {
                        return split[1];
                    }
                }
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(bufferedReader);
        }
    }

    /**
     * Closes a stream if non-null and only prints any exception, so cleanup in finally blocks
     * never replaces an earlier return value.
     */
    private static void closeQuietly(Closeable closeable) {
        if (PatchProxy.proxy(new Object[]{closeable}, null, changeQuickRedirect, true, "5b5161215cf633f92fcf9c87a3121ed7").isSupported) {
            return;
        }
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes density and pixel size from the default display's metrics; the context must be
     * non-null, and without a window service the result holds zeros.
     */
    public static ScreenInfo getScreenInfo(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "3b1dccc1fc814287a339aae497980139");
        if (proxy.isSupported) {
            return (ScreenInfo) proxy.result;
        }
        ScreenInfo screenInfo = new ScreenInfo();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            screenInfo.densityDpi = displayMetrics.densityDpi;
            screenInfo.width = displayMetrics.widthPixels;
            screenInfo.height = displayMetrics.heightPixels;
        }
        return screenInfo;
    }

    /**
     * Each field comes from a separate helper, so one unreadable partition leaves -1 in that field
     * only.
     */
    public static StorageInfo getStorageInfo(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "bd97d6247d0886bbbc1f1c7dc615d715");
        if (proxy.isSupported) {
            return (StorageInfo) proxy.result;
        }
        StorageInfo storageInfo = new StorageInfo();
        storageInfo.appSize = getAppSize(context);
        storageInfo.externalAvailable = getExternalAvailableSize();
        storageInfo.rootAvailable = getRootAvailableSize();
        storageInfo.externalTotal = getExternalTotalSize();
        storageInfo.rootTotal = getRootTotalSize();
        return storageInfo;
    }

    /**
     * Combines the hardware line, the scaled maximum frequency and the CPU count; each part fails
     * to null or -1 independently.
     */
    public static CpuInfo getCpuInfo(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "a04b1f1f457ef0847d33ea9e83d00413");
        if (proxy.isSupported) {
            return (CpuInfo) proxy.result;
        }
        CpuInfo cpuInfo = new CpuInfo();
        cpuInfo.model = readCpuHardware();
        // getCpuMaxFreq usually returns MHz, so multiplying by 1000 turns 1804 into 1804000 here.
        cpuInfo.maxFrequency = getCpuMaxFreq() * FREQUENCY_UNIT;
        cpuInfo.cpuCount = getCpuCount();
        return cpuInfo;
    }

    /**
     * Calls the two memory helpers in turn, so the available figure is read slightly after the
     * total.
     */
    public static MemoryInfo getMemoryInfo(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "c91be8aaa78047e86331a2b6d384a549");
        if (proxy.isSupported) {
            return (MemoryInfo) proxy.result;
        }
        MemoryInfo memoryInfo = new MemoryInfo();
        memoryInfo.totalMemory = getTotalMemory(context);
        memoryInfo.availableMemory = getAvailableMemory(context);
        return memoryInfo;
    }

    /**
     * Same result as AbiHelper.getAbi, exposed at top level for callers.
     */
    public static String getAbi() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "bd4ec2214670a7503a13112303afc945");
        return proxy.isSupported ? (String) proxy.result : AbiHelper.getAbi();
    }

    /**
     * Gathers the current process's virtual memory peak and size, open descriptors, thread count
     * and descriptor limit; any exception escaping a helper makes the whole result null rather
     * than a partly filled object.
     */
    public static ProcessInfo getProcessInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "8148f42166d04091969cd52a5b4c0922");
        if (proxy.isSupported) {
            return (ProcessInfo) proxy.result;
        }
        ProcessInfo processInfo = new ProcessInfo();
        try {
            // The helpers catch their own exceptions and return -1, so individual fields normally
            // fall back to -1 instead of triggering the null return.
            processInfo.vmPeak = readVmPeak();
            processInfo.vmSize = readVmSize();
            processInfo.openFileCount = countOpenFiles();
            processInfo.threadCount = getThreadCount();
            processInfo.maxOpenFiles = readMaxOpenFiles();
            return processInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the VmPeak line of /proc/<pid>/status as printed, in kB, or -1 when the file cannot be
     * read or the line is absent.
     */
    private static int readVmPeak() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "6896671b4cd9c2d2d8e8b6a11468dcfd");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        FileInputStream fileInputStream = null;
        try {
            try {
                fileInputStream = new FileInputStream("/proc/" + android.os.Process.myPid() + "/status");
                return readProcValue("VmPeak", fileInputStream);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } finally {
            closeQuietly(fileInputStream);
        }
    }

    private static int readVmSize() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "b9a363757c9abb3f15d8689fbd90551f");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        FileInputStream fileInputStream = null;
        try {
            try {
                fileInputStream = new FileInputStream("/proc/" + android.os.Process.myPid() + "/status");
                return readProcValue("VmSize", fileInputStream);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } finally {
            closeQuietly(fileInputStream);
        }
    }

    /**
     * Counts entries under /proc/<pid>/fd, one per open descriptor; a missing or unlistable
     * directory gives -1.
     */
    private static int countOpenFiles() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "e20753d14ca78edd0cabafcb6131098b");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        File file = new File("/proc/" + android.os.Process.myPid() + "/fd");
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            return files != null ? files.length : -1;
        }
        return -1;
    }

    /**
     * Reads the Threads line of /proc/<pid>/status, -1 on any failure.
     */
    private static int getThreadCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "adc214cb6c76db6fc86d9febbbb6d770");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        FileInputStream fileInputStream = null;
        try {
            try {
                fileInputStream = new FileInputStream("/proc/" + android.os.Process.myPid() + "/status");
                return readProcValue("Threads", fileInputStream);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } finally {
            closeQuietly(fileInputStream);
        }
    }

    /**
     * Reads the first number on the "Max open files" line of /proc/<pid>/limits, which is the soft
     * limit column.
     */
    private static int readMaxOpenFiles() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "166d143ae4bd8646f62b8e1cd97ab6c2");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        FileInputStream fileInputStream = null;
        try {
            try {
                fileInputStream = new FileInputStream("/proc/" + android.os.Process.myPid() + "/limits");
                return readProcValue("Max open files", fileInputStream);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } finally {
            closeQuietly(fileInputStream);
        }
    }

    /**
     * Reports root if the build tags contain "test-keys", if /system/app/Superuser.apk exists, or
     * if any of four "which su" commands prints output, checked in that order with
     * short-circuiting.
     */
    public static boolean isRooted() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "790e8103ef4829126c39c57dddd84427");
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        String tags = Build.TAGS;
        if (tags == null || !tags.contains("test-keys")) {
            try {
                // If checking the file throws, the catch below still runs the same command checks,
                // so an exception does not end the probe.
                if (new File("/system/app/Superuser.apk").exists()) {
                    return true;
                }
                return canRunCommand("/system/xbin/which su") || canRunCommand("/system/bin/which su") || canRunCommand("which su") || canRunCommand("busybox which su");
            } catch (Exception e) {
                return canRunCommand("/system/xbin/which su") || canRunCommand("/system/bin/which su") || canRunCommand("which su") || canRunCommand("busybox which su");
            }
        }
        return true;
    }

    // Returns true if the command runs and prints at least one line.
    private static boolean canRunCommand(String command) {
        // When exec fails the reader stays null, readLine then throws, and the second catch
        // returns false.
        BufferedReader bufferedReader;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{command}, null, changeQuickRedirect, true, "c7dc3f665e6ddb6d2a9bcc55f811e2a3");
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean found = false;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        } catch (Exception e) {
            bufferedReader = null;
        }
        try {
            // Only the first output line is read; "which" prints a path when su is found, so any
            // line means true.
            if (bufferedReader.readLine() != null) {
                found = true;
            }
            return found;
        } catch (Exception e) {
            return false;
        } finally {
            // The child process is destroyed in every case so it is never left running.
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Total size of the data partition as text formatted for the context's locale, e.g. "25.6 GB";
     * it uses the int block getters cast to long before multiplying.
     */
    public static String getDataTotalSize(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "53b9394c10a23e81a02f2c64acdd78c4");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        File dataDirectory = Environment.getDataDirectory();
        StatFs statFs = new StatFs(dataDirectory.getPath());
        return Formatter.formatFileSize(context, (long) statFs.getBlockSize() * statFs.getBlockCount());
    }

    /**
     * Free space on the data partition, computed and formatted like getDataTotalSize but with
     * available blocks.
     */
    public static String getDataAvailableSize(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "8ada47a8795428eb9997f986908eec6e");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        File dataDirectory = Environment.getDataDirectory();
        StatFs statFs = new StatFs(dataDirectory.getPath());
        return Formatter.formatFileSize(context, (long) statFs.getBlockSize() * statFs.getAvailableBlocks());
    }

    /**
     * Returns the telephony network operator name; the context must be non-null and have a phone
     * service.
     */
    public static String getCarrierName(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "5a6fd80fef01f43d8d02847e53e58103");
        return proxy.isSupported ? (String) proxy.result : ((TelephonyManager) context.getSystemService("phone")).getNetworkOperatorName();
    }

    /**
     * Maps the active connection to "wifi", "4G", "3G" or "2G"; no available active network gives
     * "unknown", and any Throwable gives "2G".
     */
    public static String getNetworkType2(Context context) {
        String result;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "2d590914fcf34443c4384a2774c5b677");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                int type = activeNetworkInfo.getType();
                // Connection type 1 is reported as wifi and type 0 is classified below by
                // telephony network type; every other type falls to "2G".
                if (1 == type) {
                    result = "wifi";
                } else if (type == 0) {
                    int networkType = ((TelephonyManager) context.getSystemService("phone")).getNetworkType();
                    switch (networkType) {
                        // Code 13 maps to "4G", while 14 and 15 map to "3G" together with the
                        // codes listed in the inner switch.
                        case 13:
                            return "4G";
                        case 14:
                        case 15:
                            return "3G";
                        default:
                            // Codes 3, 5, 6, 8, 9, 10 and 12 map to "3G"; any other code,
                            // including 0, maps to "2G".
                            switch (networkType) {
                                case 3:
                                case 5:
                                case 6:
                                case 8:
                                case 9:
                                case 10:
                                case 12:
                                    return "3G";
                                default:
                                    return "2G";
                            }
                    }
                } else {
                    result = "2G";
                }
                return result;
            }
            return "unknown";
        } catch (Throwable t) {
            return "2G";
        }
    }

    /**
     * Registering a null receiver for the sticky battery broadcast returns its last Intent, whose
     * "level" extra is read with -1 as the default.
     */
    public static int getBatteryLevel(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "4bf10cf28a85390267f7453c19afbc3a");
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED")).getIntExtra("level", -1);
    }

    /**
     * Returns the system's primary locale as a string such as "en_US"; from API 24 the first entry
     * of the locale list is used, before that the single locale field.
     */
    public static String getSystemLocale() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "860d3b7c5696af832e77d63785264e1c");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        Configuration configuration = Resources.getSystem().getConfiguration();
        return Build.VERSION.SDK_INT >= 24 ? configuration.getLocales().get(0).toString() : configuration.locale.toString();
    }
}
