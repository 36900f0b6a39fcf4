package com.ralrino;

/**
 * Mira's monitor events: install (2xxxx) and load (3xxxx) codes, with the package, version and either a
 * duration or the exception, written to the Mira log.
 */
public class MonitorReporter2 {
    private static final MonitorReporter2 INSTANCE = new MonitorReporter2();

    public static MonitorReporter2 getInstance() {
        return INSTANCE;
    }

    public void report(int code, String packageName, int versionCode, long time) {
        MiraLog.i("mira/monitor", "code=" + code + " pkg=" + packageName + " ver=" + versionCode + " time=" + time);
    }

    public void report(int code, String packageName, int versionCode, long duration, long time) {
        MiraLog.i("mira/monitor", "code=" + code + " pkg=" + packageName + " ver=" + versionCode
                + " duration=" + duration + " time=" + time);
    }

    public void report(int code, String packageName, int versionCode, Throwable error, long time) {
        MiraLog.e("mira/monitor", "code=" + code + " pkg=" + packageName + " ver=" + versionCode + " time=" + time, error);
    }
}
