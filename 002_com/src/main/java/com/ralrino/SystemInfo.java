/*
 * Reports memory and external storage sizes in MiB, and kernel, build and CPU details as string
 * arrays. Each public getter first lets a PatchProxy patch supply the value, falling back to a
 * numbered private internal method. Memory figures come from Runtime and storage figures from
 * StatFs on the external storage directory. Kernel and CPU text come from the first lines of
 * /proc/version and /proc/cpuinfo. When a read fails, the default entries are left in place.
 */
package com.ralrino;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SystemInfo {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static long getUsedMemoryMb() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "ac7ff094117673f878fd7c847fcf3b5b");
        return proxy.isSupported ? ((Long) proxy.result).longValue() : internal();
    }

    private static long internal() {
        // This reports totalMemory, the heap the runtime currently holds with free space included;
        // the two integer divisions truncate to whole MiB, so 50,331,648 bytes gives 48.
        return (Runtime.getRuntime().totalMemory() / 1024) / 1024;
    }

    public static long getMaxMemoryMb() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "112f8ebd5098c2ff92f08bb82b7187dc");
        return proxy.isSupported ? ((Long) proxy.result).longValue() : internal2();
    }

    private static long internal2() {
        // maxMemory is the heap ceiling the runtime may grow to, truncated the same way, so
        // anything under 1 MiB reports 0.
        return (Runtime.getRuntime().maxMemory() / 1024) / 1024;
    }

    public static long[] getExternalStorageMb() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "353d0946468dba016b66085add7e4e55");
        return proxy.isSupported ? (long[]) proxy.result : internal3();
    }

    private static long[] internal3() {
        // Index 0 holds total space and index 1 holds available space, both in MiB, and both stay
        // 0 unless storage is in the mounted state.
        long[] pair = new long[2];
        if ("mounted".equals(Environment.getExternalStorageState())) {
            long avail;
            long total;
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // The block size is widened to long before multiplying so large volumes cannot
            // overflow int; 4096-byte blocks times 15,000,000 gives 61,440,000,000 bytes, reported
            // as 58593 MiB.
            long blockSize = (long) stat.getBlockSize();
            total = blockSize * ((long) stat.getBlockCount());
            avail = blockSize * ((long) stat.getAvailableBlocks());

            pair[0] = (total / 1024) / 1024;
            pair[1] = (avail / 1024) / 1024;
        }

        return pair;
    }

    public static String[] getDeviceInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "e2ec26928021a8c1d5264fd39dbaa727");
        return proxy.isSupported ? (String[]) proxy.result : internal4();
    }

    private static String[] internal4() {
        // The entries are kernel version, Android release, model and display build id; the kernel
        // slot keeps the text "null" when /proc/version cannot be read.
        String[] res = new String[]{"null", "null", "null", "null"};
        String[] temp = null;
        String spliter = "\\s+";
        String path = "/proc/version";
        try {
            FileReader fr = new FileReader(path);
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            String line = localBufferedReader.readLine();
            temp = line.split(spliter);
            // The third whitespace-separated token is taken, so a line such as "Linux version
            // 4.14.180 ..." yields "4.14.180".
            res[0] = temp[2];
            localBufferedReader.close();
        } catch (IOException ignore) {
        }
        // These Build fields are filled even when the file read failed.
        res[1] = android.os.Build.VERSION.RELEASE;
        res[2] = android.os.Build.MODEL; //手机型号
        res[3] = android.os.Build.DISPLAY;
        return res;
    }

    public static String[] getCpuInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "ef2cc00b702bd4fbcfa290d27c7e0e39");
        return proxy.isSupported ? (String[]) proxy.result : internal5();
    }

    private static String[] internal5() {
        String str1 = "/proc/cpuinfo";
        String str2;
        String[] cpuInfo = {"", ""};
        String[] arrayOfString;
        try {
            FileReader fr = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            str2 = localBufferedReader.readLine();
            arrayOfString = str2.split("\\s+");
            // Tokens from the third onward are joined with a trailing space, so "Processor :
            // AArch64 Processor rev 4" gives "AArch64 Processor rev 4 ".
            for (int i = 2; i < arrayOfString.length; i++) {
                cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
            }
            str2 = localBufferedReader.readLine();
            arrayOfString = str2.split("\\s+");
            // Only the third token of the second line is kept, for example "0" from "processor :
            // 0".
            cpuInfo[1] = cpuInfo[1] + arrayOfString[2];
            localBufferedReader.close();
        } catch (IOException ignore) {
        }
        // After an IOException the array is returned as far as it was filled, with empty strings
        // for the parts not yet read.
        return cpuInfo;
    }

}
