package com.ralrino;

/** The Mira log (MiraLog) under the name the dex and process helpers call. */
public class LogUtils extends MiraLog {

    public static void d(String msg) {
        d("mira", msg);
    }
}
