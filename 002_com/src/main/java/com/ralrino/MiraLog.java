package com.ralrino;

/**
 * Log calls of the Mira plugin framework (tags "mira/init", "mira/load", "mira/install", ...), handed to the
 * SDK's Logger; debug and verbose lines are written only after setDebug(true). PluginLog and MiraLogger are
 * the same calls under the names other Mira classes use.
 */
public class MiraLog {

    private static volatile boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void v(String tag, String msg) {
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Logger.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Logger.e(tag, msg, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Logger.e(tag, msg, t);
    }

    public static void e(String tag, Throwable t) {
        Logger.e(tag, String.valueOf(t), t);
    }
}
