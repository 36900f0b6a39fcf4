package com.ralrino;

/** The Mira log (MiraLog) under the name the dex and process helpers call. */
public class LogUtils extends MiraLog {

    public static void d(String msg) {
        d("mira", msg);
    }

    /** AppLog's form: a message and the error behind it (null when there is none). */
    public static void log(String msg, Throwable t) {
        if (t == null) {
            d("applog", msg);
        } else {
            e("applog", msg, t);
        }
    }
}
