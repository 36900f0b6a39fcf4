package com.ralrino;

import java.io.File;

/** Whether an installed plugin apk's native libraries suit this device; an unreadable apk does not. */
public class AbiChecker {

    public static boolean isAbiMatch(File apk) {
        try {
            return NativeLibs.isAbiMatch(apk);
        } catch (Exception e) {
            MiraLog.e("mira/init", "AbiChecker cannot read " + apk, e);
            return false;
        }
    }
}
