/*
 * The single log tag shared by every Log call in this package.
 */
package com.ralrino;

public class LogTags {
    public static final String TAG = "Frankie";
}
