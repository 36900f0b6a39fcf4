/*
 * Holds shared string constants: a log tag, a file-name suffix and three action names, with no
 * logic or state.
 */
package com.ralrino;

/**
 * Des: HotfixSdk 常量类
 */
public class FrankieConstants {

    public static final String TAG = "Frankie";
    public static final String FILE_SUFFIX = ".frankie";

    public static final String ACTION_QUERY = "query";
    public static final String ACTION_NOTIFY = "notify";
    public static final String ACTION_CLEAR = "clear";
}
