package com.ralrino;

import android.net.TrafficStats;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;

/** Readings of this process's CPU time and this app's network traffic. */
public final class SystemStats {

    private SystemStats() {
    }

    /**
     * CPU clock ticks this process has used (utime + stime of /proc/self/stat), or -1 when the file
     * cannot be read.
     */
    public static long getCpuTicks() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/stat"))) {
            String line = reader.readLine();
            if (line == null) {
                return -1;
            }
            // the command name (field 2) is in parentheses and may hold spaces: count from after it
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            // fields[0] is field 3 (state), so utime (14) and stime (15) sit at 11 and 12
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The app's received and sent bytes; where the platform keeps no per-app counts, the device's;
     * null when it counts neither.
     */
    public static TrafficInfo getTrafficInfo() {
        int uid = Process.myUid();
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
            rx = TrafficStats.getTotalRxBytes();
            tx = TrafficStats.getTotalTxBytes();
        }
        if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
            return null;
        }
        return new TrafficInfo(rx, tx);
    }
}
